/*
 * Compound button inflated from a layout that holds a label, an optional logo and a load spinner.
 * Callers toggle those parts and the enabled state, and the translation methods read and write the
 * label text.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import logistic.driver.apk.Interfaces.ITranslate;
import logistic.driver.apk.R;

public class CmpButton extends RelativeLayout implements ITranslate {

  private final CmpTextView tv_text;
  private final ImageView image_logo;
  private final CircularProgressBar pb_load;

  public CmpButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.cmp_button, this, true);

    tv_text = findViewById(R.id.tv_text);
    pb_load = findViewById(R.id.pb_load);
    image_logo = findViewById(R.id.image_logo);
  }

  public void setText(String text) {
    tv_text.setText(text);
  }

  public void setLoadVisible(boolean visible) {
    // GONE rather than INVISIBLE, so the spinner takes no layout space while hidden.
    pb_load.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setLogo(Drawable image) {
    // The drawable is set as the view's background, not its image. The logo stays visible once
    // set, because nothing here hides it again.
    image_logo.setBackground(image);
    image_logo.setVisibility(VISIBLE);
  }

  public void setDisable(boolean is_disabled) {
    // The disabled state dims the button to half opacity as well as blocking clicks.
    setAlpha(is_disabled ? 0.5f : 1f);
    setEnabled(!is_disabled);
    setClickable(!is_disabled);
  }

  //Переводы
  @Override
  public void setTranslation(String value) {
    tv_text.setText(value);
  }

  @Override
  public String getTranslation() {
    return tv_text.getText().toString();
  }

}
