/*
 * A View that draws each note track as a staff, row by row. Sizes such as line spacing, measure
 * width, measures per row and rows come from the zoom and the view width. Staves, bar lines,
 * clefs, the time signature and note heads in each track's color are drawn once into an offscreen
 * bitmap. onDraw copies that bitmap, then draws the highlight for the current measure and the
 * notes sounding at mShadePulse. init must come first; after a zoom change call redraw, and after
 * a mute or part change call createBufferCanvas.
 */
package com.brivovik.common.midi.sheetmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.ArrayList;

/** =======================================================================
 * <h1>SheetMusic</h1>
 * 트랙마다 오선과 음표를 줄 단위로 그리고, 연주 중인 음표를 칠한다.
 * 악보는 버퍼 비트맵에 한 번 그리고, 칠하기는 그 위에 그린다.
 * ======================================================================= */
public class SheetMusic extends View {
	private static final String TAG = SheetMusic.class.getName();

	/** 연주 중인 음표의 색 */
	public static final int SHADE_COLOR = Color.rgb(210, 40, 40);
	/** 연주 중인 마디의 배경색 (mPlayView) */
	public static final int MEASURE_COLOR = Color.rgb(255, 240, 170);
	/** 선택된 파트의 색 */
	public static final int PART_COLOR = Color.rgb(40, 80, 220);
	/** 뮤트된 트랙의 색 */
	public static final int MUTE_COLOR = Color.rgb(170, 170, 170);

	private static final int LINE_SPACE = 8;		/** 오선 간격 (zoom 1) */
	private static final int MEASURE_WIDTH = 160;	/** 마디 폭 (zoom 1) */
	private static final int LEFT_MARGIN = 56;		/** 자리표와 박자표 자리 (zoom 1) */
	/** 음이름의 온음계 위치 C C# D D# E F F# G G# A A# B */
	private static final int[] STEP = { 0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6 };
	/**
	 * STEP gives the diatonic step of each pitch class. A sharp shares the step of the natural
	 * below it, and SHARP marks which pitch classes get a '#'; no flats are used.
	 */
	private static final boolean[] SHARP = { false, true, false, true, false, false, true, false, true, false, true, false };

	private MidiFile mMidiFile = null;
	private MidiOptions mOptions = null;
	private int mLanguage;
	private float mZoom = 1.0f;
	/**
	 * One flag per note track: true means the treble clef.
	 */
	private boolean[] mTreble;

	private int mLine;
	private int mMeasureWidth;
	private int mLeft;
	private int mTrackHeight;
	private int mMeasuresPerRow = 1;
	private int mRows = 1;
	private int mWidth = 0;

	private Bitmap mBuffer = null;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Negative so that nothing is shaded until ShadeNotes sets a pulse.
	 */
	private int mShadePulse = -10;

	public SheetMusic(Context context) {
		super(context);
	}

	/**
	 * <h1>init</h1>
	 * 그릴 파일과 옵션을 정한다. 음표 평균이 가운데 도 이상인 트랙은 높은음자리표.
	 */
	public void init(MidiFile file, MidiOptions options, int language) {
		mMidiFile = file;
		mOptions = options;
		mLanguage = language;
		ArrayList<MidiFile.NoteTrack> tracks = file.getNoteTracks();
		mTreble = new boolean[tracks.size()];
		for (int i = 0; i < tracks.size(); i++) {
			long sum = 0;
			for (MidiFile.MidiNote note : tracks.get(i).notes) {
				sum += note.number;
			}
			// Integer average of the note numbers; 60 is middle C. Example: notes 55 and 67
			// average 61, so the track gets a treble clef. MidiFile keeps only tracks that have
			// notes, so the count here is not 0.
			mTreble[i] = sum / tracks.get(i).notes.size() >= 60;
		}
		computeLayout();
	}

	/** zoom 과 폭으로 크기를 정한다. */
	private void computeLayout() {
		mLine = Math.max(2, Math.round(LINE_SPACE * mZoom));
		mMeasureWidth = Math.max(20, Math.round(MEASURE_WIDTH * mZoom));
		mLeft = Math.round(LEFT_MARGIN * mZoom);
		// Each track gets 12 line spaces: 4 for the staff and the rest as room for notes and the
		// clef above and below it.
		mTrackHeight = mLine * 12;
		int width = mWidth > 0 ? mWidth : getResources().getDisplayMetrics().widthPixels;
		// Example at width 1080 and zoom 1: (1080 - 56 - 8) / 160 = 6 measures per row.
		mMeasuresPerRow = Math.max(1, (width - mLeft - mLine) / mMeasureWidth);
		if (mMidiFile != null) {
			int measure = mMidiFile.getTime().getMeasure();
			// Rounds up the number of measures, then the number of rows. Example: 10 measures at 6
			// per row gives 2 rows.
			int measures = (mMidiFile.getTotalPulses() + measure - 1) / measure;
			mRows = Math.max(1, (measures + mMeasuresPerRow - 1) / mMeasuresPerRow);
		}
	}

	private int trackCount() {
		return mMidiFile == null ? 0 : mMidiFile.getNoteTracks().size();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With UNSPECIFIED mode or a zero size there is no usable width, so the screen width is
		// used.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// When the width changes, the buffer is dropped so that the next onDraw rebuilds it at the
		// new size.
		if (width != mWidth) {
			mWidth = width;
			computeLayout();
			mBuffer = null;
		}
		// Rows × tracks × track height, plus two line spaces of margin; this is the same height
		// createBufferCanvas uses.
		setMeasuredDimension(width, mRows * Math.max(1, trackCount()) * mTrackHeight + mLine * 2);
	}

	public void callOnDraw() {
		invalidate();
	}

	public void setZoom(float value) {
		mZoom = value;
		computeLayout();
	}

	/** zoom 을 바꾼 뒤 다시 배치하고 그린다. */
	public void redraw() {
		computeLayout();
		// Rebuilds the buffer right away. requestLayout makes onMeasure report the new height.
		createBufferCanvas();
		requestLayout();
		invalidate();
	}

	/**
	 * <h1>createBufferCanvas</h1>
	 * 오선과 음표를 버퍼에 다시 그린다 (뮤트나 파트가 바뀐 뒤).
	 */
	public void createBufferCanvas() {
		if (mMidiFile == null) {
			return;
		}
		if (mBuffer != null) {
			// The old bitmap is recycled before the new one is allocated.
			mBuffer.recycle();
		}
		int width = mWidth > 0 ? mWidth : getResources().getDisplayMetrics().widthPixels;
		int height = mRows * Math.max(1, trackCount()) * mTrackHeight + mLine * 2;
		mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBuffer);
		canvas.drawColor(Color.WHITE);
		TimeSignature time = mMidiFile.getTime();
		ArrayList<MidiFile.NoteTrack> tracks = mMidiFile.getNoteTracks();
		mPaint.setStrokeWidth(1);
		for (int row = 0; row < mRows; row++) {
			for (int t = 0; t < tracks.size(); t++) {
				int color = trackColor(t);
				// Blue clef and digit images are used exactly when the track is drawn in the part
				// color.
				boolean bBlue = color == PART_COLOR;
				int top = staffTop(row, t);
				int right = mLeft + mMeasuresPerRow * mMeasureWidth;
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.STROKE);
				for (int l = 0; l < 5; l++) {
					canvas.drawLine(mLine, top + l * mLine, right, top + l * mLine, mPaint);
				}
				for (int m = 0; m <= mMeasuresPerRow; m++) {
					int x = mLeft + m * mMeasureWidth;
					canvas.drawLine(x, top, x, top + 4 * mLine, mPaint);
				}
				Bitmap clef = ClefSymbol.getImage(mTreble[t], bBlue);
				if (clef != null) {
					// The clef is scaled into a box three spaces wide, from one space above the
					// top line to one below the bottom line.
					canvas.drawBitmap(clef, null, new Rect(mLine, top - mLine, mLine + 3 * mLine, top + 5 * mLine), null);
				}
				// The time signature appears only in the first row: numerator on the upper half of
				// the staff, denominator on the lower half.
				if (row == 0) {
					drawTimeNumber(canvas, time.getNumerator(), bBlue, top);
					drawTimeNumber(canvas, time.getDenominator(), bBlue, top + 2 * mLine);
				}
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(color);
				for (MidiFile.MidiNote note : tracks.get(t).notes) {
					// Each note is drawn once, as a head and stem in the row that holds its start
					// pulse.
					if (noteRow(note.start) == row) {
						drawNote(canvas, t, note);
					}
				}
			}
		}
	}

	private void drawTimeNumber(Canvas canvas, int nNumber, boolean bBlue, int top) {
		Bitmap image = TimeSigSymbol.getImage(nNumber, bBlue);
		int left = mLine * 4 + mLine / 2;
		if (image != null) {
			canvas.drawBitmap(image, null, new Rect(left, top, left + 2 * mLine, top + 2 * mLine), null);
		} else {
			// Text fallback for numbers without a picture, such as 5, or when the images were
			// never loaded.
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(mLine * 2);
			canvas.drawText("" + nNumber, left, top + 2 * mLine, mPaint);
		}
	}

	/** 뮤트는 회색, 파트 파일의 선택된 파트는 파랑 */
	private int trackColor(int nTrack) {
		if (mOptions != null && mOptions.mute != null && nTrack < mOptions.mute.length && mOptions.mute[nTrack]) {
			// Indexed by note-track order. A flagged track is blue in a part file (the chosen
			// part) and grey in any other file.
			return mMidiFile.getIsPart() ? PART_COLOR : MUTE_COLOR;
		}
		return Color.BLACK;
	}

	private int staffTop(int row, int nTrack) {
		return mLine + (row * trackCount() + nTrack) * mTrackHeight + 4 * mLine;
	}

	private int noteRow(int pulse) {
		return pulse / mMidiFile.getTime().getMeasure() / mMeasuresPerRow;
	}

	private float noteX(int pulse) {
		int measure = mMidiFile.getTime().getMeasure();
		// Pulse offset within the row, mapped linearly onto measure widths. Example with measure
		// 1920 and 6 per row: pulse 13440 is in row 1 with inRow 1920, so x = mLeft + mLine + 160.
		int inRow = pulse - noteRow(pulse) * mMeasuresPerRow * measure;
		return mLeft + mLine + (float) inRow * mMeasureWidth / measure;
	}

	/** 음의 세로 위치: 높은음자리표의 맨 아래 줄은 E4, 낮은음자리표는 G2 */
	private float noteY(int nTrack, int number, int top) {
		// Diatonic position is octave × 7 + step, with middle C (60) at 28. The treble bottom line
		// is 30 (E4) and the bass bottom line is 18 (G2). Each step moves half a space. Example:
		// 71 (B4) is 34, which lands on the middle treble line.
		int pos = (number / 12 - 1) * 7 + STEP[number % 12];
		int bottom = mTreble[nTrack] ? 4 * 7 + 2 : 2 * 7 + 4;
		return top + 4 * mLine - (pos - bottom) * mLine / 2.0f;
	}

	private void drawNote(Canvas canvas, int nTrack, MidiFile.MidiNote note) {
		// The same transposition and 0..127 clamp that ChangeSound applies, so the drawing matches
		// what is played.
		int number = Math.max(0, Math.min(127, note.number + (mOptions != null ? mOptions.transpose : 0)));
		int top = staffTop(noteRow(note.start), nTrack);
		float x = noteX(note.start);
		float y = noteY(nTrack, number, top);
		canvas.drawOval(new RectF(x, y - mLine / 2.0f, x + mLine * 1.4f, y + mLine / 2.0f), mPaint);
		canvas.drawLine(x + mLine * 1.4f, y, x + mLine * 1.4f, y - 3 * mLine, mPaint);
		if (SHARP[number % 12]) {
			mPaint.setTextSize(mLine * 1.5f);
			canvas.drawText("#", x - mLine, y + mLine / 2.0f, mPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMidiFile == null) {
			return;
		}
		if (mBuffer == null) {
			createBufferCanvas();
		}
		int measure = mMidiFile.getTime().getMeasure();
		// The measure highlight appears only with mPlayView and a set pulse. It is drawn over the
		// buffer at alpha 110 and covers all tracks of that row.
		if (mOptions != null && mOptions.mPlayView && mShadePulse >= 0) {
			int m = mShadePulse / measure;
			int row = m / mMeasuresPerRow;
			int left = mLeft + (m % mMeasuresPerRow) * mMeasureWidth;
			canvas.drawBitmap(mBuffer, 0, 0, null);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(MEASURE_COLOR);
			mPaint.setAlpha(110);
			canvas.drawRect(left, staffTop(row, 0) - 3 * mLine, left + mMeasureWidth,
					staffTop(row, trackCount() - 1) + 7 * mLine, mPaint);
			mPaint.setAlpha(255);
		} else {
			canvas.drawBitmap(mBuffer, 0, 0, null);
		}
		// A negative pulse shows the plain sheet.
		if (mShadePulse < 0) {
			return;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(SHADE_COLOR);
		ArrayList<MidiFile.NoteTrack> tracks = mMidiFile.getNoteTracks();
		for (int t = 0; t < tracks.size(); t++) {
			for (MidiFile.MidiNote note : tracks.get(t).notes) {
				// A note counts as sounding from its start up to, but not including, its end; it
				// is drawn over in SHADE_COLOR.
				if (note.start <= mShadePulse && mShadePulse < note.end) {
					drawNote(canvas, t, note);
				}
			}
		}
	}

	/**
	 * <h1>ShadeNotes</h1>
	 * currentPulseTime 에 울리는 음표를 칠한다. 음수이면 칠하지 않는다. scrollGradually 이면 그 줄이 보이도록
	 * 스크롤한다.
	 */
	public void ShadeNotes(int currentPulseTime, int prevPulseTime, boolean scrollGradually) {
		if (mMidiFile == null) {
			return;
		}
		mShadePulse = currentPulseTime;
		if (scrollGradually && currentPulseTime >= 0) {
			ViewParent parent = getParent();
			// Walks up the parent chain to the nearest ScrollView, if there is one.
			while (parent != null && !(parent instanceof ScrollView)) {
				parent = parent.getParent();
			}
			if (parent != null) {
				// Scrolls to the top of the row: four spaces above the first track's top staff
				// line.
				int y = staffTop(noteRow(currentPulseTime), 0) - 4 * mLine;
				((ScrollView) parent).smoothScrollTo(0, y);
			}
		}
		invalidate();
	}

	public void remove() {
		if (mBuffer != null) {
			mBuffer.recycle();
			mBuffer = null;
		}
		// With no file set, onDraw, ShadeNotes and createBufferCanvas return at once.
		mMidiFile = null;
		mOptions = null;
	}
}
