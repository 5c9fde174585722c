/*
 * A RelativeLayout that inflates view_slider into itself and takes full width with wrapped height.
 * Because only the Context constructor exists, it must be created in code rather than from XML.
 */
package editor.photo.warm.light.warmlight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import editor.photo.warm.light.warmlight.R;

public class SliderView extends RelativeLayout {

  public SliderView(Context context) {
    super(context);
    initView();
  }

  public void initView() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_slider, this, true);
    setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT));
  }
}
