package com.brivovik.common.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.brivovik.common.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Apis for setting camera parameters.
 */
public class CameraConfigManager {

	private static final String TAG = CameraConfigManager.class.getName();

	private static final int TEN_DESIRED_ZOOM = 27;

	private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    private static final Point mPtMinPreviewRes = new Point(480, 320);

	private static int mPreviewFormat = -1;

	/**
	 * Set to default setting.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If Set parameter success return true; otherwise false.
	 */
	public static boolean setCameraDefault(Camera camera) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (param == null) {
				bRet = false;
			} else {
				// Only requests NV21; if the device does not list it, the current preview format
				// is left unchanged and no error is raised.
				setParamsPreviewFormat(param, ImageFormat.NV21);

				String strBrand = DeviceInfo.getBrand();
				String strModel = DeviceInfo.getModel();
				if (strBrand == null || strModel == null) {
					if (setParamsFocusMode(param, Camera.Parameters.FOCUS_MODE_MACRO) == false) {
						setParamsFocusMode(param, Camera.Parameters.FOCUS_MODE_AUTO);
					}

				} else {
					strBrand = strBrand.toUpperCase();
					strModel = strModel.toUpperCase();
					// This device gets auto focus directly instead of first trying macro; every
					// other device, and the case where brand or model is null, tries macro and
					// falls back to auto.
					if (strBrand.equals("IRIVER") == true
							&& strModel.equals("ILT-MX100") == true) {
						setParamsFocusMode(param, Camera.Parameters.FOCUS_MODE_AUTO);
					} else {
						if (setParamsFocusMode(param, Camera.Parameters.FOCUS_MODE_MACRO) == false) {
							setParamsFocusMode(param, Camera.Parameters.FOCUS_MODE_AUTO);
						}
					}
				}
				
				setParamsFlashMode(param, Camera.Parameters.FLASH_MODE_OFF);
				
				// All parameter changes above are only staged on param; none reaches the camera
				// until this call, and a RuntimeException from it is not caught here.
				camera.setParameters(param);
				
				// The format is read back from the camera after setParameters rather than taken as
				// NV21, so the cached value reflects what the device actually accepted; it stays
				// at its earlier value only if this method is never reached.
				mPreviewFormat = getPreviewFormat(camera);

				bRet = true;
			}
		}
		
		return bRet;
	}

	/**
	 * Get preview resolution.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return Preview resolution, If camera==null, return null.
	 *
	 */
	public static Point getPreviewResolution(Camera camera) {
		Point ptRet = null;
		if (camera == null) {
			ptRet = null;
		} else {
			Camera.Parameters param = camera.getParameters();
			Camera.Size size = param.getPreviewSize();
			ptRet = new Point(size.width, size.height);
		}

		return ptRet;
	}

	/**
	 * Get picture resolution.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return Picture resolution, If camera==null, return null.
	 *
	 */
	public static Point getPictureResolution(Camera camera) {
		Point ptRet = null;
		if (camera == null) {
			ptRet = null;
		} else {
			Camera.Parameters param = camera.getParameters();
			Camera.Size size = param.getPictureSize();
			ptRet = new Point(size.width, size.height);
		}
		return ptRet;
	}

	/**
	 * Get Preview Format.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If camera==null, return -1; otherwise return
	 *         ImageFormat.xxx
	 */
	public static int getPreviewFormat(Camera camera) {
        int nRet = -1;
        if (camera == null) {
			nRet = -1;
		} else {
			Camera.Parameters param = camera.getParameters();
			nRet = param.getPreviewFormat();		
		}

        return nRet;
    }

    /**
     * 카메라 프리뷰 플커그의 string 값을 타입 형태로 가져오는 함수
     * @return 성공 시 Integer 값(ImageFormat.xxx와 같은 상수 값 들) 실패 시 - 1
     */
    public static int getPreviewFormat() {
        // Returns the value cached by setCameraDefault or setPreviewFormat; it is -1 until one of
        // them has succeeded, and it is not refreshed when the format is changed elsewhere.
        return mPreviewFormat;
    }

	/**
	 * 카메라 파라미터를 설정하는 함수
	 * 
	 * @param param
	 *            설정할 파라미터 객채
	 * @param nFormat
	 *            변경하고자 하는 Preview format
	 * @return 성공 여부
	 */
	public static boolean setParamsPreviewFormat(Camera.Parameters param,
			int nFormat) {
		boolean bRet = false;
		if (param != null) {
			List<Integer> arFormat = param.getSupportedPreviewFormats();
			// A null or empty supported list is treated as not supported, so the format is only
			// set when the device lists it explicitly.
			if (arFormat != null && arFormat.isEmpty() == false
					&& arFormat.contains(nFormat)) {
				param.setPreviewFormat(nFormat);
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * 인자로 받은 카메라의 하드웨어 설정을 변경한다
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param nFormat
	 *            변경하고자 하는 Preview format
	 * @return 성공 여부
	 */
	public static boolean setPreviewFormat(Camera camera, int nFormat) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();

			if (setParamsPreviewFormat(param, nFormat) == true) {

				try {
					camera.setParameters(param);
					bRet = true;

					// The cached format is updated only after setParameters succeeds, so
					// getPreviewFormat() never reports a format the camera rejected.
					mPreviewFormat = nFormat;
				} catch (java.lang.RuntimeException ex) {
					bRet = false;
				}
			} else {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * 카메라 파라미터를 설정하는 함수
	 * 
	 * @param param
	 *            설정할 파라미터 객채
	 * @param nFormat
	 *            변경하고자 하는 PICTURE format
	 * @return 성공 여부
	 */
	private static boolean setParamsPictureFormat(Camera.Parameters param,
			int nFormat) {
		boolean bRet = false;
		if (param != null) {
			List<Integer> arFormat = param.getSupportedPictureFormats();
			if (arFormat != null && arFormat.isEmpty() == false
					&& arFormat.contains(nFormat)) {
				param.setPictureFormat(nFormat);
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * 인자로 받은 카메라의 하드웨어 설정을 변경한다
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param nFormat
	 *            변경하고자 하는 PICTURE format
	 * @return 성공 여부
	 */
	public static boolean setPictureFormat(Camera camera, int nFormat) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (setParamsPictureFormat(param, nFormat) == true) {
				try {
					camera.setParameters(param);
					bRet = true;
				} catch (java.lang.RuntimeException ex) {
					bRet = false;
				}
			} else {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * find best preview size by specific size
	 * 
	 * @param camera
	 *            Camera instance.
	 * @param desiredWidth
	 *            need width
	 * @param desiredHeight
	 *            need height
	 * @return If camera==null return null, otherwise return a Size object.
	 */
	public static Camera.Size getBestPreviewSize(Camera camera, int desiredWidth,
			int desiredHeight) {
		Camera.Size result = null;
		if (camera == null) {
			result = null;
		} else {
			result = null;
			Camera.Parameters p = camera.getParameters();
			if (p != null) {
				List<Camera.Size> supportedSizes = p
						.getSupportedPreviewSizes();

				// Only sizes no larger than the desired size on both sides are candidates; among
				// them the largest area wins and the first one seen wins ties.
				for (Camera.Size size : supportedSizes) {
					// Check to see if the size < display size
					// If so, find the size with the largest area
					if (size.width <= desiredWidth
							&& size.height <= desiredHeight) {

						if (result == null) {
							result = size;
						} else {
							// Area is width times height, so 640x480 (307200) beats 800x360
							// (288000) even though it is narrower.
							int resultArea = result.width * result.height;
							int newArea = size.width * size.height;

							if (newArea > resultArea) {
								result = size;
							}
						}
					}

					Log.e(TAG, "support : " + size.width + ", "
							+ size.height);
				}

				// result stays null when no supported size fits within the desired bounds, and
				// this log line is then skipped.
				if (result != null) {
					Log.e(TAG, "result : " + result.width + ", " + result.height);
				}
			}
		}

		return result;
	}

	/**
	 * 인자로 받은 카메라 객체의 TargetResolution의 프리뷰를 지원하는 자원을 찾아 설정한다(근접한 프리뷰 값)
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param desiredResolution
	 *            목표하는 해상도 (근접한 값을 지원한다)
	 * @return 성공 여부
	 */
	public static boolean setBestPreviewResolution(Camera camera,
			Point desiredResolution) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();

			// The 480x320 floor from mPtMinPreviewRes applies here; when no supported size meets
			// it, msize is null and the call to msize.width throws a NullPointerException, which
			// the RuntimeException handler below turns into a false return.
			Camera.Size msize = getBestPreviewSize2(camera, desiredResolution.x,
					desiredResolution.y, mPtMinPreviewRes.x, mPtMinPreviewRes.y);

			try {
				param.setPreviewSize(msize.width, msize.height);
				camera.setParameters(param);
				bRet = true;
			} catch (java.lang.RuntimeException ex) {
				bRet = false;
			}
		}
		return bRet;
	}

	public static boolean setPreviewResolution(Camera camera,
			Point desiredResolution) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			try {
				param.setPreviewSize(desiredResolution.x, desiredResolution.y);
				camera.setParameters(param);
				bRet = true;
			} catch (java.lang.RuntimeException ex) {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * 카메라 파라미터를 설정하는 함수
	 * 
	 * @param param
	 *            설정할 파라미터 객채
	 * @param strFocusMode
	 *            변경하고자 하는 Focus Mode
	 * @return 성공 여부
	 */
	public static boolean setParamsFocusMode(Camera.Parameters param,
			String strFocusMode) {
		boolean bRet = false;
		if (param != null) {
			List<String> arFocusMode = param.getSupportedFocusModes();
			if (arFocusMode != null && arFocusMode.isEmpty() == false
					&& arFocusMode.contains(strFocusMode)) {
				param.setFocusMode(strFocusMode);
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * 인자로 받은 카메라 객체의 설정 값들을 변경한다
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param strFocusmode
	 *            변경하고자 하는 Focus Mode
	 * @return 성공 여부
	 */
	public static boolean setFocusMode(Camera camera, String strFocusmode) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (setParamsFocusMode(param, strFocusmode) == true) {
				try {
					camera.setParameters(param);
					bRet = true;
				} catch (java.lang.RuntimeException ex) {
					bRet = false;
				}
			} else {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * 카메라 파라미터를 설정하는 함수
	 * 
	 * @param param
	 *            설정할 파라미터 객채
	 * @param strFlashMode
	 *            변경하고자 하는 Flash Mode
	 * @return 성공 여부
	 */
	public static boolean setParamsFlashMode(Camera.Parameters param,
			String strFlashMode) {
		boolean bRet = false;
		if (param != null) {
			List<String> arFlashMode = param.getSupportedFlashModes();
			if (arFlashMode != null && arFlashMode.isEmpty() == false
					&& arFlashMode.contains(strFlashMode)) {
				param.setFlashMode(strFlashMode);
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * 인자로 받은 카메라 객체의 설정 값들을 변경한다
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param strFlashMode
	 *            변경하고자 하는 Flash Mode
	 * @return 성공 여부
	 */
	public static boolean setFlashMode(Camera camera, String strFlashMode) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (setParamsFlashMode(param, strFlashMode) == true) {
				try {
					camera.setParameters(param);
					bRet = true;
				} catch (java.lang.RuntimeException ex) {
					bRet = false;
				}
			} else {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * part of flash on/off,
	 * 
	 * @param camera
	 *            Camera instance.
	 * @param isChecked
	 *            need open true need close false
	 */
	// support flash on/off
	public static void setFlash(Camera camera, boolean isChecked) {
		// The mode is set without checking the supported flash modes, and a RuntimeException from
		// setParameters is swallowed, so the caller gets no signal when torch is unavailable.
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (isChecked) {
				param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			try {
				camera.setParameters(param);
			} catch (java.lang.RuntimeException ex) {

			}
		}
	}

	/**
	 * Get flash mode.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If camera==null return -1, otherwise return 0 for flash off or
	 *         return 1 for flash on.
	 */
	// support flash on/off
	public static int getFlashMode(Camera camera) {
		int nRet = -1;
		if (camera != null) {
			String strFlashMode;
			try {
				Camera.Parameters param = camera.getParameters();
				strFlashMode = param.getFlashMode();
			} catch (java.lang.RuntimeException ex) {
				return nRet;
			}
			// Any mode other than off, including auto, red-eye and torch, counts as on and returns
			// 1.
			if (strFlashMode == null || strFlashMode.equals(Camera.Parameters.FLASH_MODE_OFF) == true) {
				nRet = 0;
			} else {
				nRet = 1;
			}
		}
		return nRet;
	}

	/**
	 * Is support flash or not.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If camera==null return false.
	 */
	// support flash on/off
	public static boolean isSupportFlash(Camera camera) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			List<String> arFlashMode = param.getSupportedFlashModes();
			if (arFlashMode == null || arFlashMode.isEmpty() == true) {
				bRet = false;
			} else {
				bRet = true;
			}

		}
		return bRet;
	}

	/**
	 * set Rotation 값을 설정하는 함수
	 * 
	 * @param param
	 *            설정할 파라미터 객채
	 * @param nRotation
	 *            Camera Rotation (0, 90, 180, 270)
	 * @return 성공 여부
	 */
	private static boolean setParamsCameraRotation(Camera.Parameters param,
			int nRotation) {
		boolean bRet = false;
		if (param != null) {
			// Only the four right-angle rotations are accepted; any other value returns false
			// without touching param.
			ArrayList<Integer> arRotation = new ArrayList<Integer>(4);
			arRotation.add(0);
			arRotation.add(90);
			arRotation.add(180);
			arRotation.add(270);

			if (arRotation.contains(nRotation) == true) {
				try {
					param.setRotation(nRotation);
					bRet = true;
				} catch (IllegalArgumentException ex) {
					android.util.Log.e(TAG, "" + ex.getMessage());
					bRet = false;
				}
			}
		}
		return bRet;
	}

	public static boolean setCameraRotation(Camera camera, int nRotation) {
		boolean bRet = false;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (setParamsCameraRotation(param, nRotation) == true) {
				try {
					camera.setParameters(param);
					bRet = true;
				} catch (java.lang.RuntimeException ex) {
					android.util.Log.e(TAG, "" + ex.getMessage());
					bRet = false;
				}
			} else {
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * part of camera zoom get max zoom.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If camera not support zoom will return 0.
	 */
	public static int getMaxZoom(Camera camera) {
		int nRet = 0;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (param != null) {
				if (isSupportZoom(param) == true) {
					nRet = 0;

					// Before API level 8 zoom is read through the raw "max-zoom" key; a missing or
					// unparsable value leaves the result at 0.
					if (Integer.parseInt(Build.VERSION.SDK) < 8) {
						String strZoom = param.get("max-zoom");
						if (strZoom != null) {
							try {
								nRet = Integer.parseInt(strZoom);
							} catch (NumberFormatException e) {
							}
						}
					} else {
						nRet = param.getMaxZoom();
					}

				}
			}
		}
		return nRet;
	}

	/**
	 * part of camera zoom get getZoomList.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If camera not support zoom will return null.
	 */
	@SuppressWarnings("unchecked")
	public static List<Integer> getZoomList(Camera camera) {
		List<Integer> arZoom = null;
		if (camera == null) {
			arZoom = null;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (param == null) {
				arZoom = null;
			} else {
				if (isSupportZoom(param) == false) {
					arZoom = null;
				} else {

					// Before API level 8 the ratios come from the comma-separated
					// "mot-zoom-values" key; entries that fail to parse are dropped, and a missing
					// key gives null instead of an empty list.
					if (Integer.parseInt(Build.VERSION.SDK) < 8) {
						arZoom = new ArrayList<Integer>();

						String strZoomRatio = param.get("mot-zoom-values");
						if (strZoomRatio == null) {
							arZoom = null;
						} else {
							String[] arTmp = COMMA_PATTERN.split(strZoomRatio);
							for (String strTmp : arTmp) {
								strTmp = strTmp.trim();
								try {
									int nZoomRatio = Integer.parseInt(strTmp);
									arZoom.add(nZoomRatio);
								} catch (Exception e) {
								}
							}

						}
					} else {
						arZoom = param.getZoomRatios();
					}
				}
			}

		}
		return arZoom;
	}

	/**
	 * part of camera zoom INT. is support zoom.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If camera==null return false.
	 */
	public static boolean isSupportZoom(Camera camera) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			bRet = isSupportZoom(param);
		}
		return bRet;
	}

	private static boolean isSupportZoom(Camera.Parameters param) {
		boolean bRet = false;
		if (param != null) {
			// Before API level 8 support is taken from the "zoom-supported" string, and a missing
			// key counts as unsupported.
			if (Integer.parseInt(Build.VERSION.SDK) < 8) {
				String strSupportZoom = param.get("zoom-supported");
				if (strSupportZoom != null) {
					bRet = Boolean.parseBoolean(strSupportZoom);
				}
			} else {
				bRet = param.isZoomSupported();
			}
		}
		return bRet;
	}

	/**
	 * part of camera zoom short. to zoom easy.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If success return true otherwise false.
	 */
	// support camera zoom----------------------------------------
	public static boolean setZoonIn(Camera camera) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (isSupportZoom(param) == true) {

				int nCurValue = 0;
				// Before API level 8 the current zoom is parsed from the "zoom" key; if parsing
				// fails the method returns false without changing the zoom.
				if (Integer.parseInt(Build.VERSION.SDK) < 8) {
					String strValue = param.get("zoom");
					try {
						nCurValue = Integer.parseInt(strValue);
					} catch (Exception e) {
						nCurValue = 0;
						return bRet;
					}
				} else
					nCurValue = param.getZoom();

				int nToZoom = nCurValue + 1;

				int nMaxZoom = getMaxZoom(camera);

				// Steps one zoom index at a time and never goes past the maximum index, so at the
				// maximum zoom this returns false.
				if (nToZoom <= nMaxZoom) {
					android.util.Log.e(TAG, "setZoonIn " + nToZoom + ", "
							+ nCurValue);
					bRet = setZoom(camera, nToZoom);
				}
			}

		}
		return bRet;
	}

	/**
	 * part of camera zoom out. to zoom easy.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If success return true otherwise false.
	 */
	// support camera zoom----------------------------------------
	public static boolean setZoonOut(Camera camera) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (isSupportZoom(param) == true) {
				int nCurValue = 0;
				if (Integer.parseInt(Build.VERSION.SDK) < 8) {
					String strValue = param.get("zoom");
					try {
						nCurValue = Integer.parseInt(strValue);
					} catch (Exception e) {
						nCurValue = 0;
						return bRet;
					}
				} else
					nCurValue = param.getZoom();

				int nToZoom = nCurValue - 1;

				int nMaxZoom = getMaxZoom(camera);

				// Zoom index 0 is the lower bound, so at index 0 this returns false; nMaxZoom is
				// not needed for this direction.
				if (nToZoom >= 0) {
					android.util.Log.e(TAG, "setZoonOut " + nToZoom + ", "
							+ nCurValue);
					bRet = setZoom(camera, nToZoom);
				}
			}
		}
		return bRet;
	}

	/**
	 * camera zoom stop.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If success return true otherwise false.
	 */
	public static boolean setZoomStop(Camera camera) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (isSupportZoom(param) == true) {
				try {
					// Writes vendor string keys directly, with no check that the device
					// understands them; a rejected value surfaces as a RuntimeException and a
					// false return.
					param.set("zoom-action", "zoom-stop");
					camera.setParameters(param);
					bRet = true;
				} catch (java.lang.RuntimeException ex) {
					android.util.Log.e(TAG, "" + ex.getMessage());
					bRet = false;
				}
			}
		}
		return bRet;
	}

	/**
	 * camera zoom speed.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If success return true otherwise false.
	 */
	public static boolean setZoomSpeed(Camera camera, int nSpeed) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (isSupportZoom(param) == true) {
				try {
					param.set("zoom-speed", nSpeed);
					camera.setParameters(param);
					bRet = true;
				} catch (java.lang.RuntimeException ex) {
					android.util.Log.e(TAG, "" + ex.getMessage());
					bRet = false;
				}
			}
		}
		return bRet;
	}

	/**
	 * camera zoom int.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return If success return true otherwise false.
	 */
	public static boolean setZoom(Camera camera, int nZoom) {
		boolean bRet = false;
		if (camera == null) {
			bRet = false;
		} else {
			Camera.Parameters param = camera.getParameters();
			if (isSupportZoom(param) == true) {
				// Before API level 8 the index goes into the raw "zoom" key; the index is not
				// range-checked here, and an out-of-range value is only caught if setParameters
				// throws.
				if (Integer.parseInt(Build.VERSION.SDK) < 8) {
					param.set("zoom", String.valueOf(nZoom));
				} else {
					param.setZoom(nZoom);
				}
				try {
					camera.setParameters(param);
					bRet = true;
				} catch (java.lang.RuntimeException ex) {
					android.util.Log.e(TAG, "" + ex.getMessage());
					bRet = false;
				}
			}
		}
		return bRet;
	}

	/**
	 * camera get zoom int.
	 * 
	 * @param camera
	 *            Camera instance.
	 * @return if camera not support zoom will return 0.
	 */
	public static int getZoom(Camera camera) {
		int nRet = 0;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (isSupportZoom(param) == true) {
				nRet = 0;
				if (Integer.parseInt(Build.VERSION.SDK) < 8) {
					String strZoom = param.get("zoom");
					try {
						nRet = Integer.parseInt(strZoom);
					} catch (Exception e) {
					}
				} else {
					nRet = param.getZoom();
				}
			}
		}
		return nRet;
	}

	// ------------------------------------------------------------------------

	/**
	 * 지원하는 프리뷰 해상도 문자열 배열을 가져오는 함수
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param strFormat
	 *            변환 포멧 ("%d X %d")와 같이 문자열 형태 (%d는 너비, 높이 값으로 대치 될 부분)
	 * @return 성공 시 - 지원하는 프리뷰 사이즈의 문자열 배열 , 실패 시 null
	 */
	public static String[] getSupportedPreviewSizes(Camera camera,
			String strFormat) {
		String[] strRes = null;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (param != null) {
				List<Camera.Size> arSize = param.getSupportedPreviewSizes();
				// When the list is empty, the current preview size is appended so the result still
				// holds one entry.
				if (arSize.size() <= 0) // append default preview size
				{
					Camera.Size size = param.getPreviewSize();
					arSize.add(size);
				}
				if (arSize.size() > 0) {
					int index = 0;
					strRes = new String[arSize.size()];
					Iterator<Camera.Size> iter = arSize.iterator();
					while (iter.hasNext()) {
						Camera.Size size = iter.next();
						strRes[index] = String.format(strFormat, size.width,
								size.height);
						index++;
					}
				}
			}
		}
		return strRes;
	}

	/**
	 * 해당 인덱스에 맞는 프리뷰 해상도를 가져오는 함수
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param nIdx
	 *            프리뷰 해상도 배열에 대한 인덱스 값
	 * @return 해당 인덱스에 대한 프리뷰 해상도 값(Point)
	 */
	public static Point getPreviewResolutionByIndex(Camera camera, int nIdx) {
		Point ptRet = null;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (param != null) {
				List<Camera.Size> arSize = param.getSupportedPreviewSizes();
				// A negative index is not rejected here and would throw from get.
				if (arSize.size() > nIdx) {
					ptRet = new Point(arSize.get(nIdx).width,
							arSize.get(nIdx).height);
				}
			}
		}
		return ptRet;
	}

	/**
	 * 해당 프리뷰 해상도에 맞는 인덱스를 가져오는 함수
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @param ptRes
	 *            찾고자 하는 프리뷰 해상도 값
	 * @return 해당 해상도에 대한 인덱스 값, 없으면 -1
	 */
	public static int getPreviewIndexByResolution(Camera camera, Point ptRes) {
		int nRet = -1;
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (param != null) {
				List<Camera.Size> arSize = param.getSupportedPreviewSizes();
				if (arSize.size() > 0) {
					int index = 0;
					Iterator<Camera.Size> iter = arSize.iterator();
					while (iter.hasNext()) {
						Camera.Size size = iter.next();
						// Returns the position of the first exact width and height match in the
						// supported list, which is the same order getPreviewResolutionByIndex
						// uses.
						if (size.width == ptRes.x && size.height == ptRes.y) {
							nRet = index;
							break;
						}

						index++;
					}
				}
			}
		}
		return nRet;
	}

	/**
	 * 
	 * @param camera
	 *            하드웨어 플랫폼을 대표하는 Camera 객체
	 * @return 카메라 설정 값들을 문자열 형태로 리턴
	 */
	public static String getCameraInfo(Camera camera) {
		String strRet = "";
		if (camera == null) {
			strRet = "";
		} else {
			Camera.Parameters param = camera.getParameters();

			int nPrevFormat = param.getPreviewFormat();
			int nPicFormat = param.getPictureFormat();
			int nRate = param.getPreviewFrameRate();
			Camera.Size szPrev = param.getPreviewSize();
			Camera.Size szPic = param.getPictureSize();

			String strPrevFormat = param.get("preview-format");
			String strFocusMode = param.getFocusMode();
			String strZoom = param.get("zoom");

			if (strZoom == null) {
				strZoom = "";
			}

			if (strPrevFormat == null) {
				strPrevFormat = "";
			}

			if (strFocusMode == null) {
				strFocusMode = "";
			}

			String strTemp = "";
			strTemp += "Picture Format : " + nPicFormat + "\r\n";
			// The preview format is shown as the raw "preview-format" string, while the picture
			// format is shown as its integer constant.
			strTemp += "Preview Format : " + strPrevFormat + "\r\n";
			strTemp += "Picture Size : " + Integer.toString(szPic.width) + "*"
					+ Integer.toString(szPic.height) + "\r\n";
			strTemp += "Preview Size : " + Integer.toString(szPrev.width) + "*"
					+ Integer.toString(szPrev.height) + "\r\n";
			strTemp += "Preview Frame Rate : " + nRate + "\r\n";
			strTemp += "Focus Mode : " + strFocusMode + "\r\n";
			strTemp += "Zoom : " + strZoom + "\r\n";

			strRet += strTemp;
		}
		return strRet;
	}

	/**
	 * 지원하는 프리뷰 사이즈 중 desiredWidth, desiredHeight 값에 근접한 값을 찾는 함수
	 */
	public static Camera.Size getBestPreviewSize2(Camera camera,
			int desiredWidth, int desiredHeight) {
		Camera.Size result = null;
		if (camera == null) {
			result = null;
		} else {
			result = null;
			int diff = Integer.MAX_VALUE;
			Camera.Parameters p = camera.getParameters();
			if (p != null) {
				List<Camera.Size> supportedSizes = p
						.getSupportedPreviewSizes();
				for (Camera.Size size : supportedSizes) {
					int newDiff = Math.abs(size.width - desiredWidth)
							+ Math.abs(size.height - desiredHeight);
					// An exact match ends the search at once; otherwise only a strictly smaller
					// distance replaces the current choice, so earlier sizes win ties.
					if (newDiff == 0) {
						result = size;
						break;
					} else if (newDiff < diff) {
						diff = newDiff;
						result = size;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 지원하는 프리뷰 사이즈 중 desiredWidth, desiredHeight 값에 근접한 값을 찾는 함수
	 */
    public static Camera.Size getBestPreviewSize2(Camera camera, int desiredWidth, int desiredHeight,
                                                  int nMinSizeWidth, int nMinSizeHeight) {
        Camera.Size result = null;
        if (camera == null) {
            result = null;
        } else {
            result = null;
            int diff = Integer.MAX_VALUE;
            Camera.Parameters p = camera.getParameters();
            if (p != null) {
                List<Camera.Size> supportedSizes = p.getSupportedPreviewSizes();
                for (Camera.Size size : supportedSizes) {
                    // Sizes smaller than the minimum on either side are skipped, so with a 480x320
                    // floor a desired 320x240 still yields the closest size that is at least
                    // 480x320, or null if none qualifies.
                    if(size.width >= nMinSizeWidth && size.height >= nMinSizeHeight) {
                        // Distance is the sum of the width and height differences, so for a
                        // desired 1280x720, 1280x768 scores 48 and 1024x768 scores 304; the first
                        // size reaching the lowest score wins and an exact match stops the scan.
                        int newDiff = Math.abs(size.width - desiredWidth) + Math.abs(size.height - desiredHeight);
                        if (newDiff == 0) {
                            result = size;
                            break;
                        } else if (newDiff < diff) {
                            diff = newDiff;
                            result = size;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unlike the other helpers, this one does not check camera for null; the largest area wins and
     * the first size seen wins ties.
     */
    public static Camera.Size getMaxPreviewSize(Camera camera) {
        Camera.Parameters param = camera.getParameters();
        Camera.Size result = null;

        if (param != null) {
            List<Camera.Size> supportedSizes = param.getSupportedPreviewSizes();
            for (Camera.Size size : supportedSizes) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea)
                        result = size;
                }
            }
        }

        return result;
    }
}
