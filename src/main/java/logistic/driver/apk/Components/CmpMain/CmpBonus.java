/*
 * A bonus-balance panel that shows a total amount, a currency and a progress bar of the current
 * value against the total, and slides sideways when tapped. The constructor casts its context to
 * MainActivity and reads user preferences from it, so it only works when inflated inside that
 * activity. initControl fills the views and wires the click handlers. On the first call where the
 * container has a non-zero width, it also stores the container and icon widths and runs one
 * toggle. toggleBonus then flips between the shifted position and zero translation using those
 * widths and the isCollapsed flag, and the details button opens a bottom sheet with text chosen by
 * language.
 */
package logistic.driver.apk.Components.CmpMain;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import logistic.driver.apk.Classes.Tranalste.TranslateManager;
import logistic.driver.apk.Classes.UserPreferences;
import logistic.driver.apk.Components.CmpDefault.CmpButton;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.R;

public class CmpBonus extends RelativeLayout {
    private final RelativeLayout containerBonus;
    private final ImageView imgPresent;
    private final CmpButton cmp_button;
    private final CmpTextView tv_amount;
    private final CmpTextView tv_bonus_title;
    private final CmpTextView tv_currency;
    private final ProgressBar pg_bonus;
    private final MainActivity mainActivity;
    private final UserPreferences userPreferences;
    /**
     * True means the next toggle slides the panel left; it starts true, so the toggle run from
     * initControl moves it left.
     */
    private boolean isCollapsed = true;
    private int containerWidth = 0;
    private int presentWidth = 0;
    /**
     * Becomes true only once a non-zero container width has been measured; until then each
     * initControl call posts another measurement.
     */
    private boolean is_init = false;

    public CmpBonus(Context context, AttributeSet attrs) {
        super(context, attrs);

        mainActivity = (MainActivity) getContext();
        userPreferences = mainActivity.getUserPreferences();

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) mainActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cmp_bonus, this);

        imgPresent = findViewById(R.id.img_present);
        containerBonus = findViewById(R.id.container_bonus);
        tv_amount = findViewById(R.id.tv_amount);
        pg_bonus = findViewById(R.id.pg_bonus);
        tv_bonus_title = findViewById(R.id.tv_bonus_title);
        tv_currency = findViewById(R.id.tv_currency);
        cmp_button = findViewById(R.id.cmp_button);
        // Default label, which setTranslateManager overrides through the btn_bonus_details key.
        cmp_button.setText("Подробнее");
    }

    /**
     * The panel is hidden when either value is null or zero. The total is shown as the amount and
     * the current value as progress out of the total. Each call replaces the click listeners.
     */
    public void initControl(Integer balance_check_total, Integer balance_check_current) {
        // Example: a total of 500 with a current value of 0 hides the panel, while 500 and 120
        // show "500" with the bar at 120 of 500; the listeners below are set in both cases.
        if (balance_check_total == null || balance_check_current == null || balance_check_current == 0 || balance_check_total == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            tv_amount.setText(String.valueOf(balance_check_total));
            // The currency is read from the activity's settings object each time this runs.
            tv_currency.setText(mainActivity.settings.all.config.currency);
            pg_bonus.setMax(balance_check_total);
            pg_bonus.setProgress(balance_check_current);
        }

        cmp_button.setOnClickListener(v -> {
            // The title is read when the button is clicked, so a translation applied after
            // initControl is what the sheet shows; the body comes from getContentByLng with the
            // stored language code.
            mainActivity.showBottomSheet(tv_bonus_title.getText().toString(), getContentByLng(userPreferences.getLanguage()));
        });

        // Widths are read in a posted runnable, after layout, because they are zero before that. A
        // zero container width, for example when the panel was just set to GONE, keeps it hidden
        // and the widths are read again on the next call. Otherwise the first toggle slides the
        // panel away on start.
        if (!is_init) {
            // Получение фактической ширины после загрузки View
            post(new Runnable() {
                @Override
                public void run() {
                    containerWidth = containerBonus.getWidth();
                    presentWidth = imgPresent.getWidth();

                    if (containerWidth != 0) {
                        is_init = true;
                        toggleBonus();
                    } else {
                        setVisibility(GONE);
                    }
                }
            });
        }

        // Both the icon and the whole panel run the same toggle.
        imgPresent.setOnClickListener(v -> toggleBonus());
        setOnClickListener(v -> toggleBonus());
    }

    private void toggleBonus() {
        // Example: a container 300 px wide and an icon 60 px wide give an offset of 240, so
        // collapsing moves the panel 240 px to the left.
        int offset = containerWidth - presentWidth;

        ObjectAnimator animator;
        if (isCollapsed) {
            // Сворачиваем панель влево
            animator = ObjectAnimator.ofFloat(this, "translationX", -offset);
        } else {
            // Возвращаемся в исходное положение
            animator = ObjectAnimator.ofFloat(this, "translationX", 0f);
        }
        // Each toggle animates translationX over 300 ms from its current value; the flag flips
        // right after start, so a tap during the animation sends the panel back the other way.
        animator.setDuration(300);
        animator.start();
        isCollapsed = !isCollapsed;
    }

    /**
     * Binds the button and title to translation keys; the constructor's button text stays until
     * this is called.
     */
    public void setTranslateManager(TranslateManager translateManager) {
        translateManager.translate("btn_bonus_details", cmp_button);
        translateManager.translate("tv_bonus_title", tv_bonus_title);
    }

    /**
     * Returns a fixed explanation of the starting bonus balance, with "<br/>" breaks between
     * paragraphs; "uz", "kg" and "kz" each get their own text, and any other code falls to the
     * default branch.
     */
    private String getContentByLng(String lng) {
        return switch (lng) {
            default -> "Стартовый бонусный баланс водителя - это сумма, которую парк дарит новым водителям для покрытия комиссии за поездки на старте их работы. То есть новые водители нашего парка могут начать работать совершенно не оплачивая комиссию - парк платит ее за вас. " + "\n<br/><br/>"
                    + "Со стартового баланса списывается комиссия за услуги сервиса Яндекс и комиссия парка до тех пор, пока баланс не будет израсходован." + "\n<br/><br/>"
                    + "Вывод денег со стартового баланса на карту не допускается.";
            case "uz" ->
                    "Haydovchining boshlang\'ich bonus balansi - bu parkning yangi haydovchilarga ish boshlaganlarida sayohat uchun komissiyani to\'lash uchun berilgan summa. Ya\'ni, bizning parkimizning yangi haydovchilari komissiya to\'lamasdan ish boshlash mumkin - park siz uchun to\'laydi." + "\n<br/><br/>"
                            + "Boshlang\'ich balansdan Yandex xizmatining komissiyasi va park komissiyasi yechilib boriladi, balans tugaguncha." + "\n<br/><br/>"
                            + "Boshlang\'ich balansdan pulni kartaga chiqarishga ruxsat berilmaydi.";
            case "kg" ->
                    "Драйвердин башталык бонустук балансы - бул парктын жаңы драйверлерге иштебаштаганда төлөмдөрдүн комиссиясын өтүү үчүн берген акча. Яғни, биздин парктын жаңы драйверлери комиссия төлөмдөгөн сатып, ишке кире алабыз - парк сиз үчүн төлөйт." + "\n<br/><br/>"
                            + "Башталык баланстан Яндекс кызматынын комиссиясы жана парктын комиссиясы алынып салынат, баланс тамамланганча." + "\n<br/><br/>"
                            + "Башталык баланстан акчаны картаға чыгарууга уруксат жок.";
            case "kz" ->
                    "Жаңа жүргізушілерге автопарк тарапынан берілген бастапқы бонусты баланс - бұл жаңа жүргізушілердің жұмыс бастағандарында сапардың комиссиясын өтеку үшін автопарк тарапынан берілген ақша. Яғни, біздің автопарктың жаңа жүргізушілері комиссиясыз жұмыс істей алады - автопарк сіздер үшін төлейді." + "\n<br/><br/>"
                            + "Яндекс қызметінің комиссиясы және автопарктың комиссиясы бастапқы баланстан жояды, дейінгі баланс сарған жоқ." + "\n<br/><br/>"
                            + "Бастапқы баланстан ақшаны картаға тартуға рұқсат етілмейді.";
        };
    }
}
