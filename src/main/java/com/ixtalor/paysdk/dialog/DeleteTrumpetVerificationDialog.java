/*
 * Shows a non-cancelable verification dialog with an image code drawn by CodeUtils, a text field
 * and cancel/submit buttons. Each time an image is drawn, the code is read back from CodeUtils
 * into mCode, so a caller can compare getmCode() with getmEdit(). Tapping the image or calling
 * refreshBitMap draws a new code. Builder collects a title, content and the two button listeners,
 * then creates the dialog and adds it through a fragment transaction.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.utils.CodeUtils;
import com.ixtalor.paysdk.utils.LogUtils;

@SuppressLint("ValidFragment")
public class DeleteTrumpetVerificationDialog extends XTBaseDialog {
	private static final String TAG = "ConfirmDialog";
	private Context mContent;
	private TextView tvTitle, tvCancel, tvSubmit;
	private EditText xtEditCode;
	private OnClickListener mConfirmClick, mCancleClick;
	private ImageView xtDialogDeleteImage;
	/**
	 * Code of the image currently shown, read from CodeUtils right after each createBitmap; null
	 * until an image has been drawn.
	 */
	private String mCode;

	public DeleteTrumpetVerificationDialog() {
	}

	@SuppressLint("ValidFragment")
	public DeleteTrumpetVerificationDialog(Context context) {
		mContent = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		LogUtils.e(TAG, "onCreateView");
		View view = inflater.inflate(this.getLayout("xt_dialog_delete_verification"),
				container, false);
		tvTitle = (TextView) view.findViewById(this.getId("xt_tv_title"));
		tvCancel = (TextView) view.findViewById(this
				.getId("xt_tv_confirm_cancel"));
		tvSubmit = (TextView) view.findViewById(this.getId("xt_tv_confirm_submit"));
		xtEditCode = (EditText) view.findViewById(this.getId("xt_edit_code"));
		xtDialogDeleteImage = (ImageView) view.findViewById(this.getId("xt_dialog_delete_image"));
		// Tapping the image draws a new code and reads it back immediately, so mCode matches the
		// displayed image.
		xtDialogDeleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = CodeUtils.getInstance().createBitmap();
				xtDialogDeleteImage.setImageBitmap(bitmap);
				String code = CodeUtils.getInstance().getmCode();
				mCode = code;
			}
		});
		// Initial image. If createBitmap returns null, the image view and mCode are left unset.
		Bitmap bitmap = CodeUtils.getInstance().createBitmap();
		if (bitmap !=null) {
			xtDialogDeleteImage.setImageBitmap(bitmap);
			String code = CodeUtils.getInstance().getmCode();
			mCode = code;
		}

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			CharSequence title = bundle.getString("title");
			CharSequence content = bundle.getString("content");
			tvTitle.setText(title);
		}
		// Submit only forwards to the caller's listener; the dialog does not dismiss itself, so
		// the listener decides whether to close it or refresh the code.
		tvSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mConfirmClick != null)
					mConfirmClick.onClick(arg0);
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCancleClick != null)
					mCancleClick.onClick(v);
			}
		});

		// Back presses and outside taps cannot close it; only the button listeners can.
		this.setCancelable(false);
		return view;
	}

	public void setmOnCancleListener(OnClickListener onClickListener) {
		this.mCancleClick = onClickListener;
	}

	public void setmOnConfirmListener(OnClickListener onClickListener) {
		this.mConfirmClick = onClickListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.setStyle(STYLE_NO_FRAME,
				this.getStyle("XtTranslucentNoTitle"));
	}

	/**
	 * Same sizing rule as the other dialogs but with a shorter height factor. Example: portrait
	 * 1080x1920 gives width 1080*0.7=756 and height (int)(1080*0.42)=453. Landscape 1920x1080
	 * gives 831x453.
	 */
	public void onStart() {
		Window window = getDialog().getWindow();
		WindowManager wm = window.getWindowManager();
		Point windowSizePoint = new Point();
		wm.getDefaultDisplay().getSize(windowSizePoint);
		int width = windowSizePoint.x;
		int height = windowSizePoint.y;
		float size_x = 0.7f, size_y = 0.42f;
		if (width >= height) {
			window.getAttributes().width = (int) (((float) windowSizePoint.y)
					* size_x * 1.1);
			window.getAttributes().height = (int) (((float) windowSizePoint.y) * size_y);
		}else{
			window.getAttributes().width = (int) (((float) windowSizePoint.x)
					* size_x);
			window.getAttributes().height = (int) (((float) windowSizePoint.x) * size_y);
		}
		window.setGravity(Gravity.CENTER);
		super.onStart();
	}

	public String getmCode() {
		return mCode;
	}

	/**
	 * Reads the field bound in onCreateView, so it must only be called after the view exists.
	 */
	public String getmEdit() {
		return xtEditCode.getText().toString();
	}

	/**
	 * Holds the arguments and listeners until show, which applies them to a freshly created
	 * dialog.
	 */
	public static class Builder {
		private Bundle mmBundle = new Bundle();
		private OnClickListener mmCancleClick, mmConfirmClick;

		public Builder() {

		}

		public Builder setTtile(CharSequence title) {
			mmBundle.putCharSequence("title", title);
			return this;
		}

		public Builder setContent(CharSequence content) {
			mmBundle.putCharSequence("content", content);
			return this;
		}

		public Builder setOnCancleListener(OnClickListener onClickListener) {
			this.mmCancleClick = onClickListener;
			return this;
		}

		public Builder setOnConfirmListener(OnClickListener onClickListener) {
			this.mmConfirmClick = onClickListener;
			return this;
		}

		/**
		 * Copies the bundle and both listeners into the new instance; a listener left null makes
		 * its button do nothing.
		 */
		private DeleteTrumpetVerificationDialog create(Context context) {
			final DeleteTrumpetVerificationDialog dialog = new DeleteTrumpetVerificationDialog(context);
			dialog.setArguments(mmBundle);
			dialog.setmOnConfirmListener(mmConfirmClick);
			dialog.setmOnCancleListener(mmCancleClick);
			return dialog;
		}

		/**
		 * Returns null without showing anything when the manager is null. Otherwise the dialog is
		 * added under TAG and committed allowing state loss.
		 */
		public DeleteTrumpetVerificationDialog show(Context context, FragmentManager fragmentManager) {
			if (fragmentManager == null) {
				LogUtils.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			DeleteTrumpetVerificationDialog dialog = this.create(context);
			LogUtils.d(TAG, "show ConfirmDialog");
			final FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(dialog, TAG);
			ft.show(dialog);
			ft.commitAllowingStateLoss();
			return dialog;
		}
	}

	/**
	 * Draws a new code, and also the image view, only when createBitmap returns an image. It uses
	 * the image view, so the view must already be created.
	 */
	public void refreshBitMap() {
		Bitmap bitmap = CodeUtils.getInstance().createBitmap();
		if (bitmap !=null) {
			xtDialogDeleteImage.setImageBitmap(bitmap);
			String code = CodeUtils.getInstance().getmCode();
			mCode = code;
		}
	}
}
