/*
 * Fragment that lets the user choose a crop rectangle over a bitmap. setImage wraps the bitmap.
 * cropInBackground loads it into the CropImageView, then on a worker thread waits for a
 * main-thread scale check before posting a centred highlight sized to the stored aspect ratio.
 * getCropRect reads that highlight back. setAspectRatio touches imageView, so it needs
 * onCreateView to have run first.
 */
package editor.photo.warm.light.warmlight.crop;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import editor.photo.warm.light.warmlight.R;

import java.util.concurrent.CountDownLatch;

public class CropFragment extends Fragment {
	private CropImageView imageView;
	private Highlight cropHighlight;
	private int aspectX, aspectY;

	private final Handler handler = new Handler();

	private ImageSize image;

	public ImageSize getImage() {
		return image;
	}

	/**
	 * Clears the current highlights; the new ratio takes effect only at the next highlight
	 * computation.
	 */
	public void setAspectRatio(int x, int y) {
		imageView.center();
		imageView.highlights.clear();
		this.aspectX = x;
		this.aspectY = y;
	}
	public void setImage(Bitmap b) {
		this.image = new ImageSize(b, 0);
	}

	public void cropInBackground(CropBaseActivity context) {
		imageView.applyImage(image, true);

		// The empty message means runWithProgress shows no dialog.
		BackgroundRunner.runWithProgress(context, null, "", new Runnable() {
			public void run() {
				// The latch blocks the worker until ScaleResetTask has run on the handler's
				// thread, so the highlight is always computed after any centring.
				CountDownLatch latch = new CountDownLatch(1);
				handler.post(new ScaleResetTask(latch));
				
				try {
					latch.await();
					new HighlightUpdater().scheduleUpdate();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			
			class ScaleResetTask implements Runnable {
				final CountDownLatch latch;
				 
				ScaleResetTask(CountDownLatch latch) {
					this.latch = latch;
				}
				
				public void run() {
					if (imageView.getScale() == 1.0F) {
						imageView.center();
					}
					latch.countDown();
				}
			}
		}, handler);
	}

	public Rect getCropRect() {
		// Null until scheduleUpdate has found exactly one highlight.
		return cropHighlight == null ? null : cropHighlight.getRect(1.0F);
	}

	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		if(image!=null){
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

		View v = layoutInflater.inflate(R.layout.view_crop, null);
		v.setBackgroundColor(0xFFF7F7F7);

		imageView = (CropImageView)v.findViewById(R.id.crop_image);
		imageView.setBackgroundColor(0xFFF7F7F7);
		imageView.activity = getActivity();
		// When the view recycles its bitmap, the bitmap is freed and a collection is requested.
		imageView.setRecycler(new TouchImageView.Recycler() {
			@Override
			public void recycle(Bitmap mBitmap) {
				mBitmap.recycle();
                System.gc();
			}
		});
		return v;
	}
	
	public void onDestroy() {
		super.onDestroy();
		if (image != null) {
			image.recycle();
		}
	}
	
	private class HighlightUpdater {
		private void computeHighlight() {
			if (image == null) {
				return;
			}
			Highlight highlight = new Highlight(imageView);

			int w = image.getWidth();
			int h = image.getHeight();

			Rect imageRect = new Rect(0, 0, w, h);

			int cropX, cropY;

			// Starts from a square on the longer side, trims it to the ratio, then scales it down
			// to fit. Example: 400x300 at 1:1 gives 400x400; cropY > 300 gives r = 0.75 and
			// 300x300, so x = 50 and y = 0.
			int longerSide = Math.max(w, h);
			cropX = longerSide;
			cropY = longerSide;

			// A zero in either part means free cropping. The square is kept, and the last init
			// argument is false.
			if (aspectX == 0 || aspectY == 0) {

			} else {
				if (aspectX > aspectY) {
					// Integer division: with 4:3 and cropX 400, cropY = 400*3/4 = 300.
					cropY = cropX * aspectY / aspectX;
				} else {
					cropX = cropY * aspectX / aspectY;
				}
			}
			// Each fit step scales both sides by the same factor, so the ratio holds apart from
			// int truncation.
			if (cropY > h) {
				float r = (float) h / cropY;
				cropX = (int) (cropX * r);
				cropY = (int) (cropY * r);
			}
			if (cropX > w) {
				float r = (float) w / cropX;
				cropX = (int) (cropX * r);
				cropY = (int) (cropY * r);
			}

			// diffX holds the horizontal slack and becomes x; diffY holds the vertical slack and
			// becomes y.
			int diffX = w - cropX;
			int diffY = h - cropY;
			int x = diffX / 2;
			int y = diffY / 2;

			RectF cropBounds = new RectF(x, y, x + cropX, y + cropY);
			highlight.init(imageView.getUnrotatedMatrix(), imageRect, cropBounds, (aspectX != 0 && aspectY != 0));
			imageView.addHighlight(highlight);
		}

		public void scheduleUpdate() {
			handler.post(new Runnable() {
				public void run() {
					computeHighlight();
					imageView.invalidate();

					// cropHighlight is set only when exactly one highlight exists.
					if (imageView.highlights.size() == 1) {
						cropHighlight = imageView.highlights.get(0);
						cropHighlight.setFocused(true);
					}
				}
			});
		}
	}
}
