/*
 * Autocomplete text field with a title that looks up car reference data from the API while the
 * user types, and loads models for a picked suggestion into a linked spinner. Each edit disables
 * and clears the linked spinner. A search is sent after a one-second pause, only when the text has
 * at least two characters. The results fill a new AdapterDropDown and open the dropdown, and
 * picking an entry requests the matching models and re-enables the spinner on success.
 * setReferenceType must run before typing does anything, because it installs the listeners and
 * supplies the type sent with each search. The constructor casts its Context to MainActivity.
 */
package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logistic.driver.apk.API.APIController;
import logistic.driver.apk.API.APIErrorHandler;
import logistic.driver.apk.API.APIModel.GET.FgTeamRegistration.Brand;
import logistic.driver.apk.Adapters.AdapterDropDown;
import logistic.driver.apk.Components.CmpDefault.CmpSpinner;
import logistic.driver.apk.Components.CmpDefault.CmpTextView;
import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.Enums.EnumKeyboardType;
import logistic.driver.apk.Enums.EnumReferenceType;
import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.ISpinner;
import logistic.driver.apk.R;

public class CmpInputDropDown extends RelativeLayout
{
    private final CmpTextView tv_title;
    private final AutoCompleteTextView et_field;
    private final CircularProgressBar pb_load;

    /**
     * The constructor's Context is cast to this type, so inflating the view in any other kind of
     * Context throws ClassCastException.
     */
    private final MainActivity mainActivity;
    private final APIController apiController;

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * PARAMETERS
     */

    private final Handler handler = new Handler();
    /**
     * The pending debounced search. Each keystroke removes it before a new one may be posted, so
     * at most one search waits in the handler at a time.
     */
    private Runnable runnable;
    /**
     * Set only when a search succeeds. Typing text identical to it sends no new request, and a
     * failed search leaves it unchanged so the same text can be retried.
     */
    private String last_search = "";
    /**
     * Null until the first successful search, and replaced by a new adapter on each later one. Its
     * items are what a clicked position indexes and what containsName checks the typed text
     * against.
     */
    private AdapterDropDown adapterDropDown;
    /**
     * Its name() is sent as the reference type with every search. It stays null until
     * setReferenceType is called.
     */
    private EnumReferenceType referenceType;
    /**
     * Optional linked spinner. While it is null, edits leave no spinner to reset and picking a
     * suggestion sends no model request.
     */
    private CmpSpinner sp_model;
    /**
     * The title that clearError puts back after setError has replaced it.
     */
    private String title = "";

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * INITIATE
     */

    public CmpInputDropDown(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Variables
        this.mainActivity = (MainActivity) context;
        // The controller is read once here and reused for every request this field sends.
        this.apiController = this.mainActivity.getApiController();

        // Inflate View
        LayoutInflater.from(getContext()).inflate(R.layout.cmp_input_dropdown, this, true);

        // Map components
        this.tv_title = this.findViewById(R.id.tv_title);
        this.et_field = this.findViewById(R.id.et_field);
        this.pb_load = this.findViewById(R.id.pb_load);

        // Default cap of 20 characters. A later setMaxLength call replaces the whole filter array
        // rather than adding to it.
        this.setMaxLength(20);
    }

    /**
     * Initiate control
     */
    public void initControl(String title, String hint)
    {
        this.tv_title.setText(title);
        this.et_field.setHint(hint);

        // Save info
        this.title = title;
    }

    /**
     * Overload that sets only the title and leaves any hint from the layout in place.
     */
    public void initControl(String title)
    {
        this.tv_title.setText(title);

        // Save info
        this.title = title;
    }

    /**
     * @param referenceType: Reference Type
     */
    public void setReferenceType(EnumReferenceType referenceType)
    {
        this.referenceType = referenceType;

        // The listeners are attached here rather than in the constructor, so the field acts as a
        // plain text box until a reference type is given.
        this.setupAutoCompleteTextView();
    }

    /**
     * @param cmpSpinner: Model selector
     */
    public void setSpModel(CmpSpinner cmpSpinner)
    {
        // Both listeners read sp_model when they fire, so the spinner can be linked before or
        // after setReferenceType.
        this.sp_model = cmpSpinner;
    }

    private final void setupAutoCompleteTextView()
    {
        // A pick only acts once a search has filled the adapter and a model spinner is linked. The
        // clicked position indexes the adapter's items to get the value sent to the models
        // request.
        this.et_field.setOnItemClickListener((parent, view, position, id) ->
        {
            // Check if we have model sp
            if (this.adapterDropDown != null && this.sp_model != null)
            {
                // Remove keyboard
                this.mainActivity.hideKeyboardFrom(this.getContext(), this.et_field);
                // Clearing focus after hiding the keyboard keeps the field from reopening input
                // right after a pick.
                this.et_field.clearFocus();

                // Selected value
                final String value = this.adapterDropDown.items.get(position).toString();

                // If this is brand we also need to fetch models
                this.executeApiModelRequest(value);
            }
        });

        // Input listener
        this.et_field.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Remove handlers
                handler.removeCallbacks(runnable);

                // If this is brand we also need to reset models
                if (sp_model != null)
                {
                    // Disable model spinner
                    sp_model.setDisable(true);
                    // This runs on every edit, even one that ends up matching a suggestion, so the
                    // models from a previous brand are dropped as soon as the text changes.
                    sp_model.clear();
                }

                // If already on the list
                if (adapterDropDown != null && containsName(et_field.getText().toString(), adapterDropDown.items))
                {
                    // An exact, case-sensitive match with a suggestion name, such as the text a
                    // pick writes into the field, needs no new search.
                    return;
                }

                // We did not change the text
                if (et_field.getText().toString().equals(last_search))
                {
                    // The text equals the last answered search, so there are no new results to
                    // fetch.
                    return;
                }

                // Start delayed call
                if (et_field.getText().toString().length() > 1)
                {
                    // Define runnable task
                    runnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // For example, typing "t", then "to", then pausing for one second
                            // sends one search for "to". Typing a single "t" sends nothing,
                            // because the length must exceed 1.
                            executeApiRequest(et_field.getText().toString());
                        }
                    };

                    // Start task
                    handler.postDelayed(runnable, 1000);
                }
            }
        });
    }

    /**
     * Whether any item has exactly this name
     */
    private <T extends ISpinner> boolean containsName(final String name, List<T> items)
    {
        // A missing list counts as no match, so before any search every qualifying edit can start
        // one.
        if (items == null) return false;

        for(T item : items)
        {
            // Names are compared with String.equals, so "Audi" and "audi" do not match.
            if(item.getName().equals(name))
                return true;
        }

        // An empty list also reaches here and reports no match.
        return false;
    }

    /**
     * Execute api call
     */
    private void executeApiRequest(String text)
    {
        // Show load
        this.pb_load.setVisibility(View.VISIBLE);

        // Get API
        final Type type = new TypeToken<List<Brand>>(){}.getType();
        // On success the returned list is reversed in place, the text is recorded as the last
        // search, the loader is hidden, and a fresh adapter is built and the dropdown opened. A
        // response that arrives after the user kept typing still replaces the shown suggestions.
        this.apiController.executeAPIListRequest(this.apiController.apiInterface.apiTeamsReferenceCarData(this.referenceType.name(), text), type, items ->
        {
            // Reverse
            Collections.reverse(items);

            // Save check
            this.last_search = text;

            // Remove load
            this.pb_load.setVisibility(View.GONE);

            // Create adapter
            this.adapterDropDown = new AdapterDropDown(this.getContext());
            // The adapter gets its own copy of the reversed list.
            this.adapterDropDown.setDropDown(this.et_field, new ArrayList<>(items));

            // Show options
            this.et_field.showDropDown();
        }, apiErrorResponse ->
        {
            // Remove load
            this.pb_load.setVisibility(View.GONE);

            // Show typed error
            final List<APIErrorHandler.APIError> apiErrorList = APIErrorHandler.handleErrors(apiErrorResponse);
            // The loader is hidden and the errors are joined into one yellow warning. last_search
            // is left as it was.
            this.mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrorList), EnumColor.YELLOW);
        });
    }

    /**
     * Execute api call
     */
    private void executeApiModelRequest(String text)
    {
        // Show load
        this.sp_model.setLoad(true);

        // Get API
        final Type type = new TypeToken<List<Brand>>(){}.getType();
        // Models are requested with the fixed type "model" and the picked value as the search
        // text. The response is parsed with the same Brand list type as the brand search.
        this.apiController.executeAPIListRequest(this.apiController.apiInterface.apiTeamsReferenceCarData("model", text), type, models ->
        {
            // Clear sp
            this.sp_model.clear();

            // Create spinner
            this.sp_model.initControl(this.sp_model.getTitle(), "", new ArrayList<>(models));

            // Enable model spinner
            this.sp_model.setDisable(false);

            // Remove load
            this.sp_model.setLoad(false);
        }, apiErrorResponse ->
        {
            // Remove load
            this.sp_model.setLoad(false);

            // Show typed error
            final List<APIErrorHandler.APIError> apiErrorList = APIErrorHandler.handleErrors(apiErrorResponse);
            // setDisable(false) runs only in the success path, so after a failed request the
            // spinner stays disabled until another pick succeeds.
            this.mainActivity.showWarning(APIErrorHandler.errorsToString(apiErrorList), EnumColor.YELLOW);
        });
    }

    /**
     * Set maxlength
     */
    public void setMaxLength(int maxlength)
    {
        // Set max length
        this.et_field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlength) });
    }

    /**
     * Error
     */
    public void setError(String error)
    {
        // Design in error
        this.tv_title.setText(error);
        // Only the title text and colour change here; the typed text stays as it was.
        this.tv_title.setTextColor(getContext().getColor(R.color.color_red));
        // The error border goes on the input field itself, unlike the date and password fields,
        // which put it on their surrounding layout.
        this.et_field.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_error));
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * FUNCTIONS
     */
    public EditText getEditText()
    {
        // The field itself is returned, so callers can attach listeners or filters that act
        // alongside the ones set here.
        return this.et_field;
    }

    public void setDisable(boolean disable)
    {
        // Disabling greys the text and blocks input and clicks. Enabling restores black text,
        // whatever colour the field had before.
        if (disable)
        {
            // Set disable
            this.et_field.setEnabled(false);
            this.et_field.setClickable(false);
            this.et_field.setTextColor(getContext().getColor(R.color.color_grey));
        }
        else
        {
            // Set enable
            this.et_field.setEnabled(true);
            this.et_field.setClickable(true);
            this.et_field.setTextColor(getContext().getColor(R.color.color_black));
        }
    }

    public void clearError()
    {
        // Design in normal
        this.tv_title.setText(title);
        this.tv_title.setTextColor(getContext().getColor(R.color.color_black));
        // The title restored is the one saved by initControl. Before initControl it is the empty
        // string.
        this.et_field.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_input_unselected));
    }

    public void setInputType(EnumKeyboardType enumKeyboardType)
    {
        // A constant other than DIGITAL or TEXT leaves the input type unchanged.
        switch (enumKeyboardType)
        {
            case DIGITAL:
                et_field.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TEXT:
                et_field.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * GETTERS / SETTERS
     */

    public String getText()
    {
        return this.et_field.getText().toString();
    }

    public void setText(String text)
    {
        this.et_field.setText(text);
    }

}
