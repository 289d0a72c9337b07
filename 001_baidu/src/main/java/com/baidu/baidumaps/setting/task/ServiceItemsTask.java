/*
 * Shows a terms-of-service screen by reusing a shared dialog layout: onCreate inflates it, sets
 * the title, hides the location area and appends the data-provider credits to the text already in
 * the body view. The image view found in onCreate and the hardware Back key both call goBack, so
 * both exits behave the same.
 */
package com.baidu.baidumaps.setting.task;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.navisdk.R;

public class ServiceItemsTask extends BaseGPSOffTask {

  private TextView infoView = null;
  private View contentView = null;
  private Context activity = null;
  private ImageView backButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    contentView = View.inflate(activity, R.layout.nsdk_layout_common_dialog, null);
    setContentView(contentView);

    // The view with this id acts as this screen's back button.
    backButton = (ImageView) contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBack();
      }
    });
    TextView titile = (TextView) contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
    titile.setText("服务条款");
    // INVISIBLE rather than GONE, so the hidden area still takes its space in the layout.
    contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setVisibility(View.INVISIBLE);
    this.infoView = (TextView) this.contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_quit);
    // Reads the body text the layout already holds, so the credits are appended after it instead
    // of replacing it.
    String info = (String) this.infoView.getText();
    info += " \n数据提供商:Data @NavInfo & CenNavi & Palmcity\r\n" + "Image @DigitalGlobe & chinasiwei\r\n"
        + "TTS @SinoVoice";

    this.infoView.setText(info);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret = false;
    // Only Back is handled here; any other key returns false and is left to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      goBack();
      ret = true;
    }
    return ret;

  }
}
