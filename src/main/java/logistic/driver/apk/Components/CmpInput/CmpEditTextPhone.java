/*
 * A plain AppCompatEditText subclass: its three constructors pass their arguments unchanged to the
 * matching superclass constructors, and it adds no state or behaviour of its own.
 */
package logistic.driver.apk.Components.CmpInput;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CmpEditTextPhone extends AppCompatEditText
{
    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * CONSTRUCTORS
     */

    public CmpEditTextPhone(Context context)
    {
        super(context);
    }

    public CmpEditTextPhone(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CmpEditTextPhone(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /* //////////////////////////////////////////////////////////////////////////////////////////////////
     * UI LISTENERS
     */

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        // Selection changes are only handed to the base class, so the cursor and selection behave
        // exactly as in a plain AppCompatEditText.
        super.onSelectionChanged(selStart, selEnd);
    }

}
