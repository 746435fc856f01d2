package com.brivovik.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

/**
 * 프로그레스 다이얼로그를 위한 클래스,<br>
 * 쓰레드 형태에서 구현된다.
 */
public class WaitDlg extends Thread implements DialogInterface.OnDismissListener,DialogInterface.OnCancelListener {

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // static members
    // ///////////////////////////////////////////////////////////////////////////////////////////

    private static final String TAG = WaitDlg.class.getName();
    
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // members
    // ///////////////////////////////////////////////////////////////////////////////////////////

    ProgressDialog mProgress;
    String mMsg;
    String mTitle;
    Looper mLoop;
    boolean mIsCancelable = true; 
    boolean mIsStopped = false;
    Context mContext;
    
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // construct

    
    /**
     * 생성자
     * @param context ProgressDialog 를 위한 Context
     * @param msg 출력할 메세지
     * @param title 타이틀
     */
    public WaitDlg(Context context, String title, String msg) {
    
        mContext = context;
        mTitle = title;
        mMsg = msg;
    }

    
    /**
     * 생성자
     * @param context ProgressDialog 를 위한 Context
     * @param msg 출력할 메세지
     * @param title 타이틀
     * @param isCancelable ProgressDialog 의 cancelable값
     */
    public WaitDlg(Context context, String title, String msg, boolean isCancelable) {
        
        mContext = context;
        mTitle = title;
        mMsg = msg;
        mIsCancelable = isCancelable;
    }

    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {

        // The dialog is created and shown on this worker thread, which therefore needs its own
        // Looper to deliver the dialog's messages; Looper.loop blocks until quit.
        Looper.prepare();
        
        // 프로그래스 다이얼로그 생성
        synchronized (this) {
            // stopProgress ran before the dialog was made: the work ended first, so show nothing
            if (mIsStopped) return;
            mProgress = new ProgressDialog(mContext);
        }
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setTitle(mTitle);
        mProgress.setMessage(mMsg);
        mProgress.setCancelable(mIsCancelable);

        // 리스너
        mProgress.setOnCancelListener(this);
        mProgress.setOnDismissListener(this);
        
        // 런칭
        mProgress.show();
        // mLoop is set only after show(), so onDismiss relies on the dialog being dismissed after
        // run has reached this point.
        mLoop = Looper.myLooper();
        Looper.loop();
    }

    
   
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    
        // Cancelling is routed into dismiss so the dismiss listener always stops the loop.
        if (mProgress != null) {
            mProgress.dismiss();
        }        
    }

    
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        // Dismissal, whether from cancel or stopProgress, ends this thread's loop, so the thread
        // finishes after the dialog closes.
        mLoop.quit();        
    }

    
    /**
     * 다이얼로그 해제
     */
    public synchronized void stopProgress() {
 
        // Called before run has created mProgress, this keeps run from showing the dialog.
        mIsStopped = true;
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
