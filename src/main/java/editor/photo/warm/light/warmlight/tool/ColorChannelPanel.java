/*
 * Presenter that puts an RGB adjustment panel into the host's overlay container. One seek bar
 * edits the value of the selected channel in ColorTool, and three buttons switch the channel. Each
 * progress change writes into the model and refreshes the host preview. Cancel and apply pass null
 * to the host's deselectFilter and applyFilter. Each show builds a new panel view, and hide
 * empties the whole container.
 */
package editor.photo.warm.light.warmlight.tool;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import editor.photo.warm.light.warmlight.R;
import editor.photo.warm.light.warmlight.activity.FilterHost;
import editor.photo.warm.light.warmlight.crop.CropBaseActivity;
import editor.photo.warm.light.warmlight.model2.EditState;
import editor.photo.warm.light.warmlight.effect.ColorTool;
import editor.photo.warm.light.warmlight.view.RgbView;

public class ColorChannelPanel implements Presenter {
    private CropBaseActivity context;
    private FilterHost host;
    /**
     * Starts at RED and is kept between show calls, so a reopened panel comes back to the last
     * channel.
     */
    private ColorTool.ColorSet selectedChannel = ColorTool.ColorSet.RED;
    private ColorTool channelModel;
    private RgbView panelView;

    public ColorChannelPanel(CropBaseActivity context, FilterHost host, ColorTool channelModel) {
        this.context = context;
        this.host = host;
        this.channelModel = channelModel;
    }

    /**
     * Only works after showPanel has built panelView. Only the chosen channel gets its "on" icon,
     * and the seek bar jumps to that channel's stored value.
     */
    private void selectChannel(ColorTool.ColorSet ch) {
        selectedChannel = ch;
        ImageView r = panelView.findViewById(R.id.red_image_view);
        ImageView g = panelView.findViewById(R.id.green_image_view);
        ImageView b = panelView.findViewById(R.id.blue_image_view);
        int redIcon   = ch == ColorTool.ColorSet.RED   ? R.drawable.color_red_on   : R.drawable.color_red_off;
        int greenIcon = ch == ColorTool.ColorSet.GREEN ? R.drawable.color_green_on : R.drawable.color_green_off;
        int blueIcon  = ch == ColorTool.ColorSet.BLUE  ? R.drawable.color_blue_on  : R.drawable.color_blue_off;
        r.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), redIcon));
        g.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), greenIcon));
        b.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), blueIcon));
        SeekBar seekBar = panelView.findViewById(R.id.seekBar);
        // If the value changes, SeekBar fires the listener, which writes that same value back and
        // refreshes the preview.
        seekBar.setProgress(channelModel.getValue(selectedChannel));
    }

    private void clearPanel() {
        // Removes every child of the overlay container, not only this panel.
        host.getOverlayContainer().removeAllViews();
    }

    @Override
    public void hide() {clearPanel();}

    @Override
    public void show(EditState e) {showPanel(e);}
    public void showPanel(EditState edit) {
        // A new view on each call, so earlier listeners and views are not reused.
        panelView = new RgbView(context);

        final SeekBar seekBar = panelView.findViewById(R.id.seekBar);
        // Set before the listener is attached, so this first sync neither writes to the model nor
        // refreshes.
        seekBar.setProgress(channelModel.getValue(selectedChannel));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // fromUser is ignored, so changes set by code are written too.
                channelModel.setValue(selectedChannel, progress);
                host.refreshPreview();
            }
            @Override public void onStartTrackingTouch(SeekBar sb) {}
            @Override public void onStopTrackingTouch(SeekBar sb) {}
        });

        ImageView cancelButton = panelView.findViewById(R.id.imgv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.deselectFilter(null);
            }
        });
        ImageView applyButton = panelView.findViewById(R.id.imgv_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.applyFilter(null);
            }
        });

        LinearLayout greenButton = panelView.findViewById(R.id.btn_green);
        LinearLayout blueButton = panelView.findViewById(R.id.btn_blue);
        LinearLayout redButton = panelView.findViewById(R.id.btn_red);
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectChannel(ColorTool.ColorSet.RED);
            }
        });
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectChannel(ColorTool.ColorSet.GREEN);
            }
        });
        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectChannel(ColorTool.ColorSet.BLUE);
            }
        });
        host.getOverlayContainer().addView(panelView);
    }
}
