/*
 * Shows a full-screen notice with a single exit button. With a "503" extra it shows a maintenance
 * message; otherwise it passes the "EXCEPTION" extra to SendErrorToTelegram and keeps the layout's
 * own texts.
 */
package logistic.driver.apk.Fragments.Activity;

import android.app.Activity;
import android.os.Bundle;

import logistic.driver.apk.Classes.SendErrorToTelegram;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.R;

public class ErrorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_maintenance);

        // Инициализируем findViewById всех контролов
        final CmpTextView tv_title = findViewById(R.id.tv_title);
        final CmpTextView tv_description = findViewById(R.id.tv_description);
        final CmpButton btn_exit = findViewById(R.id.btn_exit);

        btn_exit.setText("Выйти");

        // Only the presence of the "503" key matters, not its value; any other intent takes the
        // error-report path.
        if(getIntent() != null && getIntent().hasExtra("503")) {
            tv_title.setText("Извините за неудобства!");
            tv_description.setText("Ведутся технические работы");
        } else {
            String extra =  getIntent().getStringExtra("EXCEPTION");
            new SendErrorToTelegram(() -> {}).execute(extra);
        }

        btn_exit.setOnClickListener(v -> { finishAndRemoveTask(); });
    }

    /**
     * Back is swallowed, so btn_exit is the only way to leave this screen.
     */
    @Override public void onBackPressed() { }
}
