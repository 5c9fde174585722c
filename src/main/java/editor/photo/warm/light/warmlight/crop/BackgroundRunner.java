/*
 * Runs a job on a new thread while an optional indeterminate, non-cancelable progress dialog is
 * shown, and ties that dialog to the host activity's lifecycle. The wrapper registers itself as a
 * callback on the activity when it is built. It hides the dialog on stop and shows it again on
 * start. When the job ends, normally or by exception, it posts a cleanup to the handler that
 * unregisters it and dismisses the dialog.
 */
package editor.photo.warm.light.warmlight.crop;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

class BackgroundRunner {
	private static class ProgressRunnable extends CropBaseActivity.Callback implements Runnable {
		
		private final CropBaseActivity host;
		private final ProgressDialog dialog;
		private final Runnable work;
		/**
		 * Runs on the handler's thread, and also directly on destroy; it dismisses the dialog only
		 * while it still has a window.
		 */
		private final Runnable postCleanup = new Runnable() {
			public void run() {
				host.removeCallback(ProgressRunnable.this);
				if (dialog != null && dialog.getWindow() != null) {
					dialog.dismiss();
				}
			}
		};
		
		private final Handler handler;
		
		public ProgressRunnable(CropBaseActivity host, Runnable work, ProgressDialog dialog, Handler handler) {
			super();
			this.host = host;
			this.dialog = dialog;
			this.work = work;
			this.host.addCallback(this);
			this.handler = handler;
		}
		
		@Override
		public void onActivityDestroyed(CropBaseActivity activity) {
			postCleanup.run();
			// The cleanup has just run, so any copy already posted from run() is dropped to keep
			// it from running a second time.
			handler.removeCallbacks(postCleanup);
		}
		
		@Override
		public void onActivityStopped(CropBaseActivity activity) {
			if (dialog != null) {
				dialog.hide();
			}
		}
		
		@Override
		public void onActivityStarted(CropBaseActivity activity) {
			if (dialog != null) {
				dialog.show();
			}
		}

		@Override
		public void run() {
			try {
				work.run();
			} finally {
				// The finally makes sure the cleanup is posted even if the job throws.
				handler.post(postCleanup);
			}
		}
	}

	public static void runWithProgress(CropBaseActivity activity, String title, String message, Runnable work, Handler handler) {
		ProgressDialog dialog = null;
		
		// A null or empty message means no dialog, so dialog stays null and every use of it is
		// guarded.
		if (!TextUtils.isEmpty(message)) {
			dialog = ProgressDialog.show(activity, title, message, true, false);
		}

		Runnable progress = new ProgressRunnable(activity, work, dialog, handler);

		new Thread(progress).start();
	}
}
