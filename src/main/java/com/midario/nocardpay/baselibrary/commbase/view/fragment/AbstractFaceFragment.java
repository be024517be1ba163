/*
 * A base fragment that receives face-capture results in onActivityResult, checks and shrinks the
 * returned images, and hands them to subclasses as hex strings through onFaceResult. The dual
 * request code expects a token and two images, and compresses each one only when it exceeds
 * BaseProtocolKey.maxImageSizeKb. The single request code expects a token and one image, always
 * tries compression and keeps the smaller result. Missing or empty data is logged, reported to
 * analytics and shown to the user, and in that case onFaceResult is not called.
 */
package com.midario.nocardpay.baselibrary.commbase.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.BaseProtocolKey;
import com.umeng.analytics.MobclickAgent;

import app.base.log.Logger;
import app.util.DateUtils;
import app.util.DialogUtils;

/**
 * 抽象人脸识别基Fragment
 */
public abstract class AbstractFaceFragment extends BaseFragment {
	public static final String TAG = "AbstractFaceFragment";

	/**
	 * Subclasses must pass these request codes when they start face capture. onActivityResult
	 * chooses the dual or single path by matching them, and any other code gets no handling beyond
	 * super.
	 */
	public static final int REQUEST_CODE_FACE_DUAL = 10010;
	public static final int REQUEST_CODE_FACE_SINGLE = 10011;

	/**
	 * 回调,当人脸照片获取到后
	 *
	 * @param sToken
	 *            人脸识别返回的结果数据
	 * @param faceImageHex1
	 *            第一张人脸图片的十六进制串
	 * @param faceImageHex2
	 *            第二张人脸图片的十六进制串，可能为null
	 */
	public abstract void onFaceResult(byte[] sToken, String faceImageHex1, String faceImageHex2);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The host activity is used as the context for the message dialogs and the analytics error
		// reports.
		Context context = _mActivity;
		// 返回两张人脸图片的结果
		if (REQUEST_CODE_FACE_DUAL == requestCode) {
			// 人脸识别错误时，result_deal_error_inner = true
			if (data != null && !data.getBooleanExtra("result_deal_error_inner", false)) {
				byte[] sToken = data.getByteArrayExtra("result");
				byte[] bestImageByte = data.getByteArrayExtra("imageData");
				byte[] otherImageByte = data.getByteArrayExtra("imageData1");
				if (sToken == null || bestImageByte == null || otherImageByte == null) {
					Logger.error("ssx", "人脸识别返回图片为空");
					MobclickAgent.reportError(context,"AbstractFaceFragment人脸识别返回图片为空1："+ Build.BRAND+"Android:"+Build.VERSION.SDK_INT);
					DialogUtils.showMessage(context, "人脸识别失败请重新检测[ES]");
					return;
				}
				// Arrays that are present but empty are treated the same as missing ones.
				if (sToken.length <= 0 || bestImageByte.length <= 0 || otherImageByte.length <= 0) {
					Logger.error("ssx", "人脸识别返回图片为空");
					MobclickAgent.reportError(context,"AbstractFaceFragment人脸识别返回图片为空1："+Build.BRAND+"Android:"+Build.VERSION.SDK_INT);
					DialogUtils.showMessage(context, "人脸识别失败请重新检测[ES]");
					return;
				}
				// 压缩faceImage
				int bestImageByteKb = bestImageByte.length
						/ BaseProtocolKey.bytesPerKb;
				int otherImageByteKb = otherImageByte.length
						/ BaseProtocolKey.bytesPerKb;

				if (bestImageByteKb <= BaseProtocolKey.maxImageSizeKb) {
					Logger.info("ssx", "faceImage=" + bestImageByteKb + "<="
							+ BaseProtocolKey.maxImageSizeKb + "K 不需要压缩");
				} else {
					Bitmap bitmap = BitmapFactory.decodeByteArray(
							bestImageByte, 0, bestImageByte.length);
					// If compression throws, bestImageByte still holds the original bytes, so the
					// uncompressed image is still encoded and passed on.
					try {
						Logger.debug("ssx", "压缩前:faceImage=" + bestImageByteKb + "kb");
						byte[] compressed = DateUtils.compressBitmap(bitmap,
								BaseProtocolKey.maxImageSizeKb);
						Logger.debug("ssx", "压缩后:faceImage="
								+ (compressed.length / BaseProtocolKey.bytesPerKb)
								+ "kb");
						bestImageByte = compressed;
					} catch (Exception e) {
						Logger.error("ssx", e.getMessage() + "");
					}
				}
				// 压缩faceImage1
				if (otherImageByteKb <= BaseProtocolKey.maxImageSizeKb) {
					Logger.info("ssx", "faceImage1=" + otherImageByteKb + "<="
							+ BaseProtocolKey.maxImageSizeKb + "K 不需要压缩");
				} else {
					Bitmap bitmap1 = BitmapFactory.decodeByteArray(
							otherImageByte, 0, otherImageByte.length);
					// Uses the same fallback as the first image: if an exception occurs,
					// otherImageByte keeps its original bytes.
					try {
						Logger.debug("ssx", "压缩前:faceImage1="
								+ (otherImageByte.length / BaseProtocolKey.bytesPerKb)
								+ "kb");
						byte[] compressed = DateUtils.compressBitmap(bitmap1,
								BaseProtocolKey.maxImageSizeKb);
						Logger.debug("ssx", "压缩后:faceImage1="
								+ (compressed.length / BaseProtocolKey.bytesPerKb)
								+ "kb");
						otherImageByte = compressed;
					} catch (Exception e) {
						Logger.error("ssx", e.getMessage() + "");
					}
				}
				// Both images are hex-encoded only after any compression, so the strings reflect
				// the final bytes.
				String faceImageHex1 = DateUtils.encodeHex(bestImageByte);
				String faceImageHex2 = DateUtils.encodeHex(otherImageByte);
				onFaceResult(sToken, faceImageHex1, faceImageHex2);
			}
		} else if (REQUEST_CODE_FACE_SINGLE == requestCode) {

			// 人脸识别错误时，result_deal_error_inner = true
			if (data != null && !data.getBooleanExtra("result_deal_error_inner", false)) {
				// Unlike the dual path, this whole block sits in one try, so any exception shows
				// an error dialog instead of calling onFaceResult.
				try {
					byte[] sToken = data.getByteArrayExtra("result");
					byte[] bestImageByte = data.getByteArrayExtra("imageData");
					if (sToken == null || bestImageByte == null) {
						Logger.error("ssx", "人脸识别返回图片为空");
						MobclickAgent.reportError(context,"AbstractFaceFragment人脸识别返回图片为空1："+ Build.BRAND+"Android:"+Build.VERSION.SDK_INT);
						DialogUtils.showMessage(context, "人脸识别失败请重新检测[ES]");
						return;
					}
					if (sToken.length <= 0 || bestImageByte.length <= 0) {
						Logger.error("ssx", "人脸识别返回图片为空");
						MobclickAgent.reportError(context,"AbstractFaceFragment人脸识别返回图片为空2："+Build.BRAND+"Android:"+Build.VERSION.SDK_INT);
						DialogUtils.showMessage(context, "人脸识别失败请重新检测[ES]");
						return;
					}
					int bestImageByteKb = bestImageByte.length / BaseProtocolKey.bytesPerKb;
					Logger.debug("ssx",
							"压缩前:" + bestImageByteKb + "kb");
					Bitmap bitmap = BitmapFactory.decodeByteArray(
							bestImageByte, 0, bestImageByte.length);
					// 压缩原图，压缩后不更小则上传原图
					byte[] compressByte = DateUtils.compressBitmap(bitmap,
							BaseProtocolKey.maxImageSizeKb);
					// A null result counts as no gain. For example, a 150,000-byte original that
					// compresses to 160,000 bytes is sent unchanged.
					if (compressByte == null
							|| compressByte.length >= bestImageByte.length) {
						Logger.info("ssx", "上传原图");
					} else {
						int compressByteKb = compressByte.length / BaseProtocolKey.bytesPerKb;
						Logger.debug("ssx",
								"压缩后:" + compressByteKb + "kb");
						Logger.info("ssx", "上传压缩图片");
						bestImageByte = compressByte;
					}
					String faceImageHex = DateUtils.encodeHex(bestImageByte);
					// A single capture passes null as the second image, which the callback's
					// documentation allows.
					onFaceResult(sToken, faceImageHex, null);
				} catch (Exception e) {
					Logger.error("ssx", "" + e.getMessage());
					MobclickAgent.reportError(context,"AbstractFaceFragment人脸识别失败请重新检测3："+Build.BRAND+"Android:"+Build.VERSION.SDK_INT);
					DialogUtils.showDialog(context, getString(R.string.dialog_title), "人脸识别失败请重新检测[ES]", false);

				}
			}
		}
	}
}
