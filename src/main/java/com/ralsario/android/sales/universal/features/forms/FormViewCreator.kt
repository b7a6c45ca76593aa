/*
 * Turns a FormTree into a populated FormView. createFormView hands the tree to startTree, which
 * walks it recursively and dispatches each component by type to a builder. Each builder creates
 * the widget, adds it to the current FlexboxLayout, registers a FormViewField under the
 * component's fieldId, and then replaces its layout params with flex params carrying a computed
 * minimum width. Edits reach formView through watchers or listeners calling
 * notifyFieldValueChanged or notifyFieldValueRemoved; focus loss calls notifyFieldFocusChanged,
 * which queues validation. Date and time buttons ask formView for a picker and get epoch
 * milliseconds back.
 */
package com.ralsario.android.sales.universal.features.forms

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Space
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.widget.ToggleButton
import androidx.appcompat.widget.ToggleGroup
import androidx.core.content.ContextCompat
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.features.forms.FormView.OnSpecialValueReceived
import com.ralsario.android.sales.universal.features.forms.FormView.OnSpecialValueRequestedListener.DateType
import com.ralsario.android.sales.universal.features.forms.widgets.MultiSelectSpinner
import com.ralsario.android.sales.universal.features.forms.widgets.TableRadioGroup
import com.ralsario.android.sales.universal.features.forms.widgets.TrackableSelectionTableLayout
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.util.CustomCreditCardTransformationMethod
import com.ralsario.android.util.CustomPasswordTransformationMethod
import com.ralsario.android.util.CustomSSNTransformationMethod
import com.ralsario.android.util.extensions.toIso8601DateString
import com.ralsario.android.util.extensions.toIso8601DateTimeString
import com.ralsario.android.util.extensions.toIso8601TimeString
import com.ralsario.android.widget.CurrencyEditText
import com.ralsario.shared.i18n.validators.ssn.SsnUtils
import com.ralsario.shared.i18n.validators.ssn.ssnInputType
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * Replaces the EditText's input filters with those Mutators derives from the component, then wraps
 * it so FormView can read and write its value; when given, the formatter is the same instance the
 * caller uses for unFormat on focus loss.
 */
internal fun prepareEditTextComponentView(editText: EditText, component: FieldComponent, formatter: Formatter? = null): ComponentView {
  editText.filters = Mutators.mutatorsFor(component)
  return EditTextComponentView(editText, formatter, component.locale)
}

object FormViewCreator {

    /**
     * Grow 1 and shrink 0: fields share leftover row space but never shrink below their minimum
     * width, so the flexbox wraps them onto a new row instead.
     */
    private const val FLEX_GROW = 1.0f
    private const val FLEX_SHRINK = 0.0f
    /**
     * Reference glyphs measured with widthOf: the average one sizes free-text fields, the largest
     * letter and digit size fixed-format fields.
     */
    private const val AVERAGE_LETTER_CHAR = "_"
    private const val LARGEST_LETTER_CHAR = "W"
    private const val LARGEST_NUMBER_CHAR = "0"
    /**
     * Character counts that are multiplied by a glyph width to get minimum field widths; some also
     * serve as maxEms in createTextInputLayout.
     */
    private const val MAX_EMAIL_CHARS = 256
    private const val CURRENCY_CHAR_LENGTH = 12
    private const val PHONE_CHAR_LENGTH = 15
    private const val DATE_LENGTH = 12
    private const val TIME_LENGTH = 8
    private const val CREDIT_CARD_CHAR_LENGTH = 23
    private const val ROUTING_NUMBER_CHAR_LENGTH = 10
    /**
     * Used both as maxEms and as the number of widest-letter widths for the state field.
     */
    private const val STATE_LENGTH_COEFICIENT = 8
    /**
     * Extra pixels added to the longest option's measured width when the screen is split into
     * radio or checkbox columns.
     */
    private const val COLUMN_WIDTH_CONST = 130

    /**
     * Inserted at index 0 of every single-select dropdown, shifting the real options down by one
     * position.
     */
    const val NOTHING_SELECTED_OPTION = "- -"

    /**
     * Each input widget is created enabled or disabled from isEnabled. The context must be an
     * Activity when the tree holds radio or checkbox components, because determineNumOfColumns
     * casts it, and a date component with an unsupported year, month and day combination throws
     * during the build.
     */
    @JvmStatic
    fun createFormView(context: Context, coroutineScope: CoroutineScope,
                       form: FormTree, isEnabled: Boolean): FormView {
        val formView = FormView(context, coroutineScope, form)
        // formView is passed both as the FormView that receives field entries and as the root
        // ViewGroup for the top level.
        startTree(context, formView, formView as ViewGroup, form.components, isEnabled)
        return formView
    }

    private fun createFlexboxLayout(context: Context): FlexboxLayout {
        val flexboxLayout = FlexboxLayout(context)
        flexboxLayout.flexDirection = FlexDirection.ROW
        flexboxLayout.flexWrap = FlexWrap.WRAP
        // Wrapped rows align their children to the bottom edge, so labelled fields of different
        // heights line up.
        flexboxLayout.alignItems = AlignItems.FLEX_END

        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val margin = context.resources.getDimensionPixelSize(R.dimen.margin)
        layoutParams.setMargins(margin, 0, margin, 0)
        flexboxLayout.layoutParams = layoutParams
        return flexboxLayout
    }

    /**
     * Full-width bold header with the side margin and section_header_v_margin above and below.
     */
    private fun createSectionHeader(context: Context, name: String): TextView {
        val textView = TextView(context)
        textView.text = name
        textView.textSize = 17F
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextColor(ContextCompat.getColor(context, R.color.header_color))
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val margin = context.resources.getDimensionPixelSize(R.dimen.margin)
        val vMargin = context.resources.getDimensionPixelSize(R.dimen.section_header_v_margin)
        layoutParams.setMargins(margin, vMargin, margin, vMargin)
        textView.layoutParams = layoutParams
        return textView
    }

    private fun createDivider(context: Context): View {
        val divider = View(context)
        divider.background = ColorDrawable(ContextCompat.getColor(context, R.color.divider_color))
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.divider_height))
        divider.layoutParams = layoutParams
        return divider
    }

    /**
     * Empty full-width gap of section_spacer height between section chrome and its fields.
     */
    private fun createSpacer(context: Context): Space {
        val spacer = Space(context)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.section_spacer))
        spacer.layoutParams = layoutParams
        return spacer
    }

    /**
     * Direct field children share one new FlexboxLayout appended to parentViewGroup; when no
     * direct child is a FieldComponent none is created and children go straight into
     * parentViewGroup. Children are handled in list order, so views appear in tree order.
     */
    private fun startTree(context: Context, formView: FormView,
                          parentViewGroup: ViewGroup,
                          components: List<FormComponent>,
                          isEnabled: Boolean) {
        var viewGroup: ViewGroup? = null
        if (components.firstOrNull {  it is FieldComponent } != null) {
            viewGroup = createFlexboxLayout(context)
            parentViewGroup.addView(viewGroup)
        }
        // vg is the current target and changes when a display-text component starts a new flexbox.
        // Example: [Text A, DisplayText L, Text B] gives flexbox{A}, L, flexbox{B}, all under
        // parentViewGroup.
        var vg = viewGroup?:parentViewGroup
        for (component in components) {
            // Components of a type not listed here are skipped without error.
            when (component) {
                is GenericGroupComponent -> {
                    // The group recurses with vg as its parent, so fields placed directly in the
                    // group get a flexbox nested inside the current one.
                    startTree(context, formView, vg, component.components, isEnabled)
                }
                is SectionGroupComponent -> {
                    buildSectionGroup(vg, context, component, formView, isEnabled)
                }
                is AddressGroupComponent -> {
                    // The address layout is added first, then the group's own children are built
                    // into the same vg.
                    buildAddressGroup(context, vg)
                    startTree(context, formView, vg, component.components, isEnabled)
                }
                is CreditCardGroupComponent -> {
                    buildCreditCardGroup()
                }
                is AchGroupComponent -> {
                    buildAchGroup()
                }
                is DisplayTextComponent -> {
                    // The text block goes into parentViewGroup, not vg, and the returned fresh
                    // flexbox receives the components that follow.
                    vg = buildOurLabelField(context, component, parentViewGroup)
                }
                is ApiComponent -> {
                    buildApiField(context, component, vg, formView)
                }
                is TextComponent -> {
                    buildOurTextField(context, component, isEnabled, formView, vg)
                }
                is EmailComponent -> {
                    buildEmailField(context, component, isEnabled, formView, vg)
                }
                is NumberComponent -> {
                    buildNumberField(component, context, isEnabled, formView, vg)
                }
                is CurrencyComponent -> {
                    buildCurrencyField(context, component, isEnabled, formView, vg)
                }
                is PhoneComponent -> {
                    buildPhoneNumberField(context, component, isEnabled, formView, vg)
                }
                is SecurityCodeComponent -> {
                    buildSecurityCodeField(context, component, isEnabled, formView, vg)
                }
                is CreditCardComponent -> {
                    buildCreditCardField(context, component, isEnabled, formView, vg)
                }
                is RoutingNumberComponent -> {
                    buildRoutingNumberField(context, component, isEnabled, formView, vg)
                }
                is SocialSecurityNumberComponent -> {
                    buildSocialSecurityField(context, component, isEnabled, formView, vg)
                }
                is StateComponent -> {
                    buildStateProvinceField(component, context, isEnabled, formView, vg)
                }
                is PostalCodeComponent -> {
                    buildPostalCodeField(context, component, isEnabled, formView, vg)
                }
                is SingleSelectRadioComponent -> {
                    buildSingleSelectionRadioButtonList(context, component, formView, vg, isEnabled)
                }
                is SingleSelectDropdownComponent -> {
                    buildSingleSelectionDropDownList(context, component, formView, vg, isEnabled)
                }
                is MultiSelectDropdownComponent -> {
                    buildMultiSelectionDropDownList(context, component, formView, vg, isEnabled)
                }
                is MultiSelectCheckboxComponent -> {
                    buildMultiSelectionCheckboxField(context, formView, component, vg, isEnabled)
                }
                is ToggleComponent -> {
                    buildToggleSwitchField(context, component, formView, isEnabled, vg)
                }
                is DateComponent -> {
                    buildDateField(context, component, formView, vg, isEnabled)
                }
                is TimeComponent -> {
                    buildTimeField(context, component, formView, vg, isEnabled)
                }
                is DateTimeComponent -> {
                    buildDateTimeField(context, component, formView, vg, isEnabled)
                }
                is HiddenComponent -> {
                    // No view is created, only a formFields entry, so the field still appears in
                    // getDisplayedValues whenever its view reports a value.
                    buildHiddenField(formView, component)
                }
            }
        }
    }

    /**
     * Frames the section's children with a header, divider and spacer above and a spacer and
     * divider below, all added to the same viewGroup in that order.
     */
    private fun buildSectionGroup(viewGroup: ViewGroup, context: Context, component: SectionGroupComponent, formView: FormView, isEnabled: Boolean) {
        viewGroup.addView(createSectionHeader(context, component.name))
        viewGroup.addView(createDivider(context))
        viewGroup.addView(createSpacer(context))
        startTree(context, formView, viewGroup, component.components, isEnabled)
        viewGroup.addView(createSpacer(context))
        viewGroup.addView(createDivider(context))
    }

    /**
     * Builds five EditTexts with fixed English hints in a vertical LinearLayout, indenting all but
     * the first by 20 pixels on the left.
     */
    private fun buildAddressGroup(context: Context, viewGroup: ViewGroup) {
        val addressFirst = EditText(context)
        val city = EditText(context)
        val state = EditText(context)
        val zip = EditText(context)
        val apt = EditText(context)
        addressFirst.hint = "Address"
        city.hint = "City"
        state.hint = "State"
        zip.hint = "Zip code"
        apt.hint = "Apt/Suite"
        val padding = 20
        city.setPadding(
            city.paddingLeft + padding,
            city.paddingTop,
            city.paddingRight,
            city.paddingBottom
        )
        state.setPadding(
            state.paddingLeft + padding,
            state.paddingTop,
            state.paddingRight,
            state.paddingBottom
        )
        zip.setPadding(
            zip.paddingLeft + padding,
            zip.paddingTop,
            zip.paddingRight,
            zip.paddingBottom
        )
        apt.setPadding(
            apt.paddingLeft + padding,
            apt.paddingTop,
            apt.paddingRight,
            apt.paddingBottom
        )
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.addView(addressFirst)
        linearLayout.addView(city)
        linearLayout.addView(state)
        linearLayout.addView(zip)
        linearLayout.addView(apt)
        // The layout is added with visibility GONE, and none of its inputs is entered in
        // formFields, so no listener or value read sees them.
        linearLayout.visibility = View.GONE
        viewGroup.addView(linearLayout)
    }

    private fun buildCreditCardGroup() {}

    private fun buildAchGroup() {}

    private fun buildOurLabelField(context: Context, component: DisplayTextComponent,
                                   parentViewGroup: ViewGroup): ViewGroup {
        // Inflated without a parent, so layout params, margins included, are set by hand below.
        val view =
            LayoutInflater.from(context).inflate(R.layout.block_text_with_label, null)

        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val margin = context.resources.getDimensionPixelSize(R.dimen.margin)
        layoutParams.setMargins(margin, 0, margin, 0)
        view.layoutParams = layoutParams

        val labelTextView = view.findViewById<TextView>(R.id.label)
        // With showName false the label is removed from layout by GONE and only the text shows.
        if (component.showName) {
            labelTextView.text = component.name
        } else {
            labelTextView.visibility = View.GONE
        }
        val textTextView = view.findViewById<TextView>(R.id.text)
        textTextView.text = component.text
        parentViewGroup.addView(view)

        // A new flexbox after the text block; startTree switches to it, so later fields are placed
        // below this text.
        val viewGroup = createFlexboxLayout(context)
        parentViewGroup.addView(viewGroup)
        return viewGroup
    }

    private fun buildApiField(context: Context,
                              component: ApiComponent,
                              viewGroup: ViewGroup,
                              formView: FormView) {
        // A read-only value display: no listener is attached, so only setDisplayedValues changes
        // its text, and no flex params are applied to it.
        val view =
            LayoutInflater.from(context).inflate(R.layout.inline_text_with_label, null)
        val labelTextView = view.findViewById<TextView>(R.id.label)
        labelTextView.text = component.name
        viewGroup.addView(view)

        formView.formFields[component.fieldId] =
            FormViewField(TextComponentView(view.findViewById<TextView>(R.id.text)), component)
    }

    private fun buildOurTextField(context: Context, component: TextComponent,
                                  isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        val textInputLayout =
            createTextInputLayout(context, component.name, component.maxLength, InputType.TYPE_CLASS_TEXT
                    or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, isEnabled, component.numLines, component.obfuscate)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createEditTextChangedFactory
        (formView, component.fieldId, userInputEditText.transformationMethod))
        userInputEditText.onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if(userInputEditText.transformationMethod is PwdTransformation) {
                    (userInputEditText.transformationMethod as PwdTransformation).setFocus(hasFocus)
                }
                if (!hasFocus) {
                    formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                            JsonType.STRING,
                            (v as EditText).text.toString()
                        )
                    )
                }
            }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component), component)

        // Width example: if '_' measures 20 px and maxLength is 10, the default is 200 px;
        // textFieldWidth then takes the larger of that and the label width and adds
        // text_field_padding.
        val defaultFieldWidth = determineWidth(component.maxLength, userInputEditText.paint)
        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, defaultFieldWidth, widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildEmailField(context: Context,
                                component: EmailComponent,
                                isEnabled: Boolean,
                                formView: FormView,
                                viewGroup: ViewGroup) {
        val textInputLayout =
            createTextInputLayout(context, component.name, MAX_EMAIL_CHARS,
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, isEnabled)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createEditTextChangedFactory
        (formView, component.fieldId, userInputEditText.transformationMethod))
        userInputEditText.onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                        JsonType.STRING,
                        (v as EditText).text.toString()
                    ))
                }
            }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component), component)

        val defaultFieldWidth = determineWidth(30, userInputEditText.paint)
        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, defaultFieldWidth, widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildNumberField(
        component: NumberComponent,
        context: Context,
        isEnabled: Boolean,
        formView: FormView,
        viewGroup: ViewGroup
    ) {
        // Total digits allowed, e.g. 2 decimal plus 8 significant digits gives 10, used both as
        // maxEms and for the width.
        val maxChars = component.maxDecimalDigits + component.maxSignificantDigits
        val textInputLayout =
            createTextInputLayout(
                context, component.name, maxChars,
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, isEnabled
            )

        val userInputEditText = textInputLayout.editText!!
        // The number watcher, given the locale and the significant-digit limit, is used here in
        // place of the generic text watcher.
        userInputEditText.addTextChangedListener(
            FieldChangeListenerFactory.createNumberWatcher(
                formView,
                component.fieldId,
                component.locale,
                component.maxSignificantDigits
            )
        )
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Focus loss sends the displayed text unchanged, typed as NUMBER.
                formView.notifyFieldFocusChanged(
                    component.fieldId, FieldValue(
                        JsonType.NUMBER, (v as EditText).text.toString()
                    )
                )
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component), component
        )

        val defaultFieldWidth = determineWidth(maxChars, userInputEditText.paint)
        setFlexGrowOnChild(
            FLEX_GROW,
            FLEX_SHRINK,
            textInputLayout,
            textFieldWidth(
                context,
                defaultFieldWidth,
                widthOf(component.name, userInputEditText.paint))
        )
    }

    private fun buildCurrencyField(context: Context, component: CurrencyComponent,
                                   isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        // Built directly rather than through createTextInputLayout, so no maxEms, input type or
        // line settings from that helper apply.
        val currencyEditText = CurrencyEditText(context)
        // component.locale serves as the country beside the device language, e.g. device French
        // and "CA" give fr_CA.
        currencyEditText.locale = Locale(Locale.getDefault().language, component.locale)
        currencyEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        currencyEditText.isEnabled = isEnabled
        val textInputLayout = TextInputLayout(context)
        textInputLayout.hint = component.name
        textInputLayout.addView(currencyEditText)
        // Root symbols and no grouping give a dot decimal and at most two fraction digits, e.g.
        // 1234.5 becomes "1234.5" and 1234.567 becomes "1234.57".
        val numberFormat = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT))
        currencyEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                val value = currencyEditText.value
                // A null value is reported as a removal rather than as an empty change.
                if (value == null) {
                    formView.notifyFieldValueRemoved(component.fieldId)
                } else {
                    formView.notifyFieldValueChanged(component.fieldId,
                        FieldValue(JsonType.NUMBER, numberFormat.format(value)))
                }
            }
        })
        currencyEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = currencyEditText.value
                formView.notifyFieldFocusChanged(component.fieldId,
                    FieldValue(JsonType.NUMBER, if (value == null) "" else numberFormat.format(value) ?: ""))
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] =
            FormViewField(prepareEditTextComponentView(currencyEditText, component), component)

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, widthOf(LARGEST_NUMBER_CHAR, currencyEditText.paint) * CURRENCY_CHAR_LENGTH,
                widthOf(component.name, currencyEditText.paint)))
    }

    private fun buildPhoneNumberField(context: Context, component: PhoneComponent,
                                      isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        val textInputLayout =
            createTextInputLayout(context, component.name, PHONE_CHAR_LENGTH, InputType.TYPE_CLASS_PHONE,
                isEnabled)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createPhoneWatcher
            (formView, component.fieldId, component.locale))
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                    JsonType.STRING,
                    DigitsOnlyFormatter().unFormat((v as EditText).text, component.locale)
                ))
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] =
            FormViewField(prepareEditTextComponentView(userInputEditText, component), component)

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, widthOf(LARGEST_NUMBER_CHAR, userInputEditText.paint) * PHONE_CHAR_LENGTH,
                widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildSecurityCodeField(context: Context, component: SecurityCodeComponent,
                                       isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        // isNumeric only picks the keyboard; the mask below applies in either case.
        val inputType = if (component.isNumeric) {
            InputType.TYPE_CLASS_NUMBER
        } else {
            InputType.TYPE_CLASS_TEXT
        }

        val textInputLayout =
            createTextInputLayout(context, component.name, component.maxLength, inputType, isEnabled)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.transformationMethod = CustomPasswordTransformationMethod(component.numUnobfuscatedDigits)
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createEditTextChangedFactory
        (formView, component.fieldId, userInputEditText.transformationMethod))
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->

            if (hasFocus) {
                // While focused the full code is shown; on blur a new masking instance is
                // installed, so the watcher keeps the one from creation time.
                userInputEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                userInputEditText.transformationMethod = CustomPasswordTransformationMethod(component.numUnobfuscatedDigits)
                if (!hasFocus) {
                    formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                        JsonType.STRING,
                        (v as EditText).text.toString()
                    ))
                }
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] =
            FormViewField(prepareEditTextComponentView(userInputEditText, component), component)

        val textSpaceWidth = determineWidth(component.maxLength, userInputEditText.paint)
        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout, textFieldWidth(context, textSpaceWidth,
            widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildCreditCardField(context: Context, component: CreditCardComponent,
                                     isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        val textInputLayout =
            createTextInputLayout(context, component.name, CREDIT_CARD_CHAR_LENGTH,
                InputType.TYPE_CLASS_PHONE, isEnabled)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.transformationMethod = CustomCreditCardTransformationMethod()
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createCreditCardWatcher
            (formView, component.fieldId, component.locale))

        // One formatter instance serves both the focus-loss unFormat and the
        // EditTextComponentView.
        val formatter = CreditCardFormatter()
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Shows the plain number while editing and restores the card mask on blur, then
                // validates the unformatted text.
                userInputEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                userInputEditText.transformationMethod = CustomCreditCardTransformationMethod()
                formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                    JsonType.STRING, formatter.unFormat((v as EditText).text,
                        component.locale)
                ))
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component, formatter), component)

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, widthOf(LARGEST_NUMBER_CHAR, userInputEditText.paint) * CREDIT_CARD_CHAR_LENGTH,
                widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildRoutingNumberField(context: Context, component: RoutingNumberComponent,
                                        isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        val textInputLayout =
            createTextInputLayout(context, component.name, ROUTING_NUMBER_CHAR_LENGTH,
                InputType.TYPE_CLASS_NUMBER, isEnabled)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createEditTextChangedFactory
        (formView, component.fieldId, userInputEditText.transformationMethod))
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                    JsonType.STRING,
                    (v as EditText).text.toString()
                ))
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component), component)

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, widthOf(LARGEST_NUMBER_CHAR, userInputEditText.paint) * ROUTING_NUMBER_CHAR_LENGTH,
                widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildSocialSecurityField(context: Context, component: SocialSecurityNumberComponent,
                                         isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        // Both length and input type come from SsnUtils for the component's locale, so the field
        // width follows the locale.
        val ssnLength = SsnUtils.ssnLength(component.locale)
        val textInputLayout =
            createTextInputLayout(context, component.name, ssnLength,
                SsnUtils.ssnInputType(component.locale), isEnabled)

        val userInputEditText = textInputLayout.editText!!
        // The same transformation instance is installed on the field, handed to the watcher and
        // told of focus changes, so all three share its focus state.
        val customTransformationMethod = CustomSSNTransformationMethod()
        val ssnWatcher = FieldChangeListenerFactory.createSSNWatcher(formView, component.fieldId,
            component.locale, customTransformationMethod)
        userInputEditText.transformationMethod = customTransformationMethod
        userInputEditText.addTextChangedListener(ssnWatcher)
        val formatter = SSNFormatter()
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            customTransformationMethod.setFocus(hasFocus)
            // Unlike the other text fields, validation runs on focus gain as well as loss, each
            // time with SSNFormatter's unformatted text.
            formView.notifyFieldFocusChanged(component.fieldId,
                FieldValue(JsonType.STRING,
                    formatter.unFormat((v as EditText).text, component.locale))
            )
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component, formatter), component)

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, widthOf(LARGEST_NUMBER_CHAR, userInputEditText.paint) * ssnLength,
                widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildStateProvinceField(component: StateComponent, context: Context,
                                        isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        // caps for US only
        val caps = if (component.locale == "US") {
            InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        } else {
            InputType.TYPE_TEXT_FLAG_CAP_WORDS
        }

        // Eight is used both as maxEms and, below, as eight widths of 'W'.
        val textInputLayout = createTextInputLayout(context, component.name,
            STATE_LENGTH_COEFICIENT,
            caps or InputType.TYPE_CLASS_TEXT,
            isEnabled)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createEditTextChangedFactory
        (formView, component.fieldId, userInputEditText.transformationMethod))
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                    JsonType.STRING,
                    (v as EditText).text.toString()
                ))
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component), component)

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, (widthOf(LARGEST_LETTER_CHAR, userInputEditText.paint)) *
                    STATE_LENGTH_COEFICIENT, widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildPostalCodeField(context: Context, component: PostalCodeComponent,
                                     isEnabled: Boolean, formView: FormView, viewGroup: ViewGroup) {
        val flags = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        // Ten is both the maxEms and the number of 'W' widths in the minimum width.
        val textInputLayout = createTextInputLayout(context, component.name, 10,
            InputType.TYPE_CLASS_TEXT or flags, isEnabled)

        val userInputEditText = textInputLayout.editText!!
        userInputEditText.addTextChangedListener(FieldChangeListenerFactory.createEditTextChangedFactory
        (formView, component.fieldId, userInputEditText.transformationMethod))
        userInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                formView.notifyFieldFocusChanged(component.fieldId, FieldValue(
                    JsonType.STRING,
                    (v as EditText).text.toString()
                ))
            }
        }

        viewGroup.addView(textInputLayout)

        formView.formFields[component.fieldId] = FormViewField(
            prepareEditTextComponentView(userInputEditText, component), component)

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, textInputLayout,
            textFieldWidth(context, widthOf(LARGEST_LETTER_CHAR, userInputEditText.paint) * 10,
                widthOf(component.name, userInputEditText.paint)))
    }

    private fun buildSingleSelectionRadioButtonList(context: Context,
                                                    component: SingleSelectRadioComponent,
                                                    formView: FormView, viewGroup: ViewGroup,
                                                    isEnabled: Boolean) {
        val view = LayoutInflater.from(context).inflate(
            R.layout.grid_radio_with_label, null, false)

        val radioGroup = view.findViewById<TableRadioGroup>(R.id.radio_group)
        val label = view.findViewById<TextView>(R.id.grid_radio_label)
        label.text = component.name
        // Column count depends on screen width and the longest option; see determineNumOfColumns.
        val numOfColumns = determineNumOfColumns(component.options,
            context)

        var currRow = TableRow(context) // declared here to satisfy the compiler
        var optionCount = 0
        // Options fill rows left to right, and a row is added to the group once it holds
        // numOfColumns buttons. Example: 7 options in 3 columns give rows of 3, 3 and 1.
        for (option in component.options) {
            if (optionCount == 0) {
                currRow = TableRow(context)
            }

            val radioButton = RadioButton(context)
            radioButton.text = option
            radioButton.setPadding(1, 1, 30, 1)
            currRow.addView(radioButton)

            optionCount++
            if (optionCount == numOfColumns) {
                radioGroup.addView(currRow)
                optionCount = 0
            }
        }

        // add remaining row
        if (optionCount < numOfColumns && optionCount != 0) {
            radioGroup.addView(currRow)
        }

        radioGroup.setItemSelectedListener(FieldChangeListenerFactory.createTableRadioGroupItemSelectedListener
        (formView, component.fieldId, component.options))

        val radioErrorMessage = view.findViewById<TextView>(R.id.radio_grid_text_error)
        val singleSelectRadioComponentView = SingleSelectRadioComponentView(radioGroup, radioErrorMessage)
        formView.formFields[component.fieldId] = FormViewField(singleSelectRadioComponentView, component)

        viewGroup.addView(view)
        radioGroup.isEnabled = isEnabled

        // No minimum width: the flex item sizes to its content and grows into free space.
        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, null)
    }

    private fun buildSingleSelectionDropDownList(context: Context,
                                                 component: SingleSelectDropdownComponent,
                                                 formView: FormView, viewGroup: ViewGroup,
                                                 isEnabled: Boolean) {
        val view = LayoutInflater.from(context).inflate(R.layout.spinner_with_label, null, false)

        // A copy of the options with the placeholder first; the same list backs both the adapter
        // and the listener, so positions in both agree.
        val options = component.options.toMutableList()
        options.add(0, NOTHING_SELECTED_OPTION)
        val spinner = view.findViewById<Spinner>(R.id.spinner)

        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = FieldChangeListenerFactory.createAdapterViewOnItemSelectedListener(
        formView, component.fieldId, options)

        val label = view.findViewById<TextView>(R.id.label)
        label.text = component.name

        val singleSelectDropDownComponentView = SingleSelectDropDownComponentView(spinner)
        formView.formFields[component.fieldId] = FormViewField(singleSelectDropDownComponentView, component)

        viewGroup.addView(view)
        spinner.isEnabled = isEnabled

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, null)
    }

    private fun buildMultiSelectionDropDownList(context: Context,
                                component: MultiSelectDropdownComponent,
                                formView: FormView, viewGroup: ViewGroup,
                                isEnabled: Boolean) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.multiselect_spinner_with_label, null, false)
        val spinner =
            view.findViewById<MultiSelectSpinner>(R.id.spinner)
        // No placeholder entry is added for multi-select.
        spinner.setItems(component.options)
        val label = view.findViewById<TextView>(R.id.label)
        spinner.itemSelectedListener = (FieldChangeListenerFactory.createMultiSelectSpinnerItemChangedListener
        (formView, component.fieldId))
        label.text = component.name
        val multiSelectDropDownComponentView = MultiSelectDropDownComponentView(spinner)
        formView.formFields[component.fieldId] = FormViewField(multiSelectDropDownComponentView, component)
        viewGroup.addView(view)
        spinner.isEnabled = isEnabled
        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, null)
    }

    private fun buildMultiSelectionCheckboxField(context: Context,
                                 formView: FormView,
                                 component: MultiSelectCheckboxComponent,
                                 viewGroup: ViewGroup, isEnabled: Boolean) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.checkbox_table_with_label, null, false)
        val trackableSelectionTableLayout =
            view.findViewById<TrackableSelectionTableLayout>(R.id.table_checkbox)
        trackableSelectionTableLayout.itemSelectedListener = (
            FieldChangeListenerFactory.createTrackableSelectionTableLayoutItemSelectedListener
            (formView, component.fieldId)
        )
        view.findViewById<TextView>(R.id.checkbox_table_label).text = component.name

        // Rows are filled exactly as in the radio list.
        val numOfColumns = determineNumOfColumns(component.options,
            context)
        var currRow = TableRow(context)
        var optionCount = 0
        for (option in component.options) {
            if (optionCount == 0) {
                currRow = TableRow(context)
            }
            val checkbox = CheckBox(context)
            checkbox.text = option
            checkbox.setPadding(1, 1, 30, 1)
            currRow.addView(checkbox)
            optionCount++
            if (optionCount == numOfColumns) {
                trackableSelectionTableLayout.addView(currRow)
                optionCount = 0
            }
        }
        // add remaining row
        if (optionCount < numOfColumns && optionCount != 0) {
            trackableSelectionTableLayout.addView(currRow)
        }

        val checkboxErrorMessage = view.findViewById<TextView>(R.id.checkbox_table_text_error)
        val multiSelectCheckboxComponentView =
            MultiSelectCheckboxComponentView(trackableSelectionTableLayout, checkboxErrorMessage)
        formView.formFields[component.fieldId] = FormViewField(multiSelectCheckboxComponentView, component)

        viewGroup.addView(view)
        trackableSelectionTableLayout.isEnabled = isEnabled

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, null)
    }

    private fun buildToggleSwitchField(context: Context, component: ToggleComponent,
                                       formView: FormView, isEnabled: Boolean, viewGroup: ViewGroup) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.toggle_with_label, null)

        val label = view.findViewById<TextView>(R.id.label)
        label.text = component.name

        val toggleGroup = view.findViewById<ToggleGroup>(R.id.toggle_group)
        val defaultToggle = view.findViewById<ToggleButton>(R.id.toggle_button_default)
        defaultToggle.text = component.defaultOption
        val secondToggle = view.findViewById<ToggleButton>(R.id.toggle_button_secondary)
        secondToggle.text = component.secondOption

        // Adapts the two-button toggle to ComponentView: false checks the default button, true the
        // second, and the reported value is "true" only when the second button is checked.
        val viewObj = object: ComponentView() {
            override fun setFieldValue(fieldValue: FieldValue) {
                super.setFieldValue(fieldValue)
                val boolValue = fieldValue.asBoolean()
                if (!boolValue) {
                    defaultToggle.isChecked = true
                } else if (boolValue) {
                    secondToggle.isChecked = true
                }
            }

            override val fieldValue: FieldValue get() {
                return FieldValue(JsonType.BOOLEAN, secondToggle.isChecked.toString())
            }

            // Clearing is a no-op; a non-null message throws UnsupportedOperationException,
            // including when FormView.setDisplayedError posts one for this field.
            override fun setOrClearError(msg: String?) {
                if (msg != null) {
                    throw UnsupportedOperationException("Toggles don't have errors")
                }
            }

            override fun hasError(): Boolean {
                return false
            }
        }

        // Any checked change reports the current value; during setDisplayedValues FormView keeps
        // this from the listener.
        toggleGroup.setOnCheckedChangeListener { _, _ ->
            formView.notifyFieldValueChanged(component.fieldId, viewObj.fieldValue)
        }

        formView.formFields[component.fieldId] = FormViewField(viewObj, component)

        // Both buttons follow isEnabled; the ToggleGroup is left as inflated.
        defaultToggle.isEnabled = isEnabled
        secondToggle.isEnabled = isEnabled

        viewGroup.addView(view)
        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, null)
    }

    private fun buildDateField(context: Context, component: DateComponent, formView: FormView,
                               viewGroup: ViewGroup, isEnabled: Boolean) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.button_with_label, null, false)

        val label = view.findViewById<TextView>(R.id.label)
        label.text = component.name

        // Derive the minimum width of the button by multiplying the width of the
        // largest letter (W) by the date length
        val textView = TextView(context)
        val textPaint = textView.paint

        // Minimum button width: twelve widths of 'W' measured with a default TextView paint, not
        // the button's own.
        val d1 = widthOf(LARGEST_LETTER_CHAR, textPaint) * DATE_LENGTH

        val button = view.findViewById<Button>(R.id.button_date_time)
        button.minimumWidth = d1
        // DateComponentView also receives the component, unlike the time and date-time views.
        val view2 = DateComponentView(component, button)

        // Typed with Any so it fits the OnSpecialValueReceived<in Long> parameter of requestDate;
        // the Number cast accepts any boxed numeric and forwards to the Long overload.
        val dateChangeListener: OnSpecialValueReceived<Any> = object : OnSpecialValueReceived<Any> {
            override fun onReceived(received: Any) {
                onReceived((received as Number).toLong())
            }

            /**
             * the parameter is milliseconds since unix epoch
             * @param millis
             */
            fun onReceived(millis: Long) {
                // Epoch milliseconds become an ISO-8601 date string shown on the button, and the
                // change is reported afterwards with the view's resulting value.
                view2.setFieldValue(
                    FieldValue(
                        JsonType.STRING, Date(millis).toIso8601DateString()
                    )
                )
                formView.notifyFieldValueChanged(component.fieldId, view2.fieldValue)
            }

            override fun onCleared() {
                // Clearing stores an empty STRING and reports it as a change, not as a removal.
                view2.setFieldValue(FieldValue(JsonType.STRING, ""))
                formView.notifyFieldValueChanged(component.fieldId, view2.fieldValue)
            }
        }

        // Year, month and day give Y_M_D, year and month give Y_M, month and day give M_D; any
        // other combination throws while the form is being built.
        val dateType: DateType? = if (component.showYear && component.showMonth && component.showDay) {
            DateType.Y_M_D
        } else if (component.showYear && component.showMonth && !component.showDay) {
            DateType.Y_M
        } else if (!component.showYear && component.showMonth && component.showDay) {
            DateType.M_D
        } else {
            throw IllegalStateException("invalid combination year= " + component.showYear +
                    "  showMonth= " + component.showMonth + "  showDay= " + component.showDay)
        }

        button.setOnClickListener {
            if (dateType != null) {
                // The picker opens with the current value, parsed by asDate, as its initial value.
                formView.requestDate(view2.fieldValue.asDate(), dateType, dateChangeListener)
            }
        }

        // Registered before the view is attached; the click handler reads view2 directly.
        formView.formFields[component.fieldId] = FormViewField(view2, component)
        viewGroup.addView(view)
        button.isEnabled = isEnabled

        // The button's minimum width is also the flex item's minimum width.
        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, d1)
    }

    private fun buildTimeField(context: Context, component: TimeComponent,
                               formView: FormView, viewGroup: ViewGroup, isEnabled: Boolean) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.button_with_label, null, false)

        val label = view.findViewById<TextView>(R.id.label)
        label.text = component.name

        val button = view.findViewById<Button>(R.id.button_date_time)

        // Derive the minimum width of the button by multiplying the width of the
        // largest letter (W) by the time length
        val textView = TextView(context)
        val textPaint = textView.paint

        // Eight widths of 'W' from a default TextView paint.
        val d1 = widthOf(LARGEST_LETTER_CHAR, textPaint) * TIME_LENGTH
        button.minimumWidth = d1

        val view2 = TimeComponentView(button)

        val timeChangeListener: OnSpecialValueReceived<Any> = object : OnSpecialValueReceived<Any> {
            override fun onReceived(received: Any) {
                onReceived((received as Number).toLong())
            }

            // Stored as an ISO-8601 time string; otherwise the same flow as the date field.
            fun onReceived(millis: Long) {
                view2.setFieldValue(
                    FieldValue(
                        JsonType.STRING, Date(millis).toIso8601TimeString()
                    )
                )
                formView.notifyFieldValueChanged(component.fieldId, view2.fieldValue)
            }

            override fun onCleared() {
                view2.setFieldValue(FieldValue(JsonType.STRING, ""))
                formView.notifyFieldValueChanged(component.fieldId, view2.fieldValue)
            }
        }

        button.setOnClickListener {
            // The picker's initial value is the current field value parsed by asTime.
            formView.requestTime(view2.fieldValue.asTime(), timeChangeListener)
        }

        formView.formFields[component.fieldId] = FormViewField(view2, component)

        viewGroup.addView(view)
        button.isEnabled = isEnabled

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, d1)
    }

    private fun buildDateTimeField(context: Context,
                                   component: DateTimeComponent,
                                   formView: FormView,
                                   viewGroup: ViewGroup,
                                   isEnabled: Boolean) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.button_with_label, null, false)

        val label = view.findViewById<TextView>(R.id.label)
        label.text = component.name

        val button = view.findViewById<Button>(R.id.button_date_time)

        // Derive the minimum width of the button by multiplying the width of the
        // largest letter (W) by the combined date and time length
        val textView = TextView(context)
        val textPaint = textView.paint

        // Twenty widths of 'W', the date and time lengths combined.
        val d1 = widthOf(LARGEST_LETTER_CHAR, textPaint) * (DATE_LENGTH + TIME_LENGTH)
        button.minimumWidth = d1

        val view2 = DateTimeComponentView(button)

        val dateChangeListener: OnSpecialValueReceived<Any> = object : OnSpecialValueReceived<Any> {
            override fun onReceived(received: Any) {
                onReceived((received as Number).toLong())
            }

            fun onReceived(millis: Long) {
                view2.setFieldValue(
                    FieldValue(
                        JsonType.STRING, Date(millis).toIso8601DateTimeString()
                    )
                )
                formView.notifyFieldValueChanged(component.fieldId, view2.fieldValue)
            }

            override fun onCleared() {
                view2.setFieldValue(FieldValue(JsonType.STRING, ""))
                formView.notifyFieldValueChanged(component.fieldId, view2.fieldValue)
            }
        }

        button.setOnClickListener {
            val s = component.schedulerUrl
            // The scheduler picker is used when the scheduler is active or the component has a
            // scheduler URL; e.g. inactive with an empty URL opens the plain date-time picker.
            if (Application.isSchedulerActive() || s.isNotEmpty()) {
                formView.schedulerDateTime(view2.fieldValue.asDateTime(), s, dateChangeListener)
            } else {
                formView.requestDateTime(view2.fieldValue.asDateTime(), dateChangeListener)
            }
        }

        formView.formFields[component.fieldId] = FormViewField(view2, component)

        viewGroup.addView(view)
        button.isEnabled = isEnabled

        setFlexGrowOnChild(FLEX_GROW, FLEX_SHRINK, view, d1)
    }

    private fun buildHiddenField(formView: FormView, component: HiddenComponent) {
        // Registered without any view; nothing is added to the layout.
        formView.formFields[component.fieldId] = FormViewField(HiddenComponentView(), component)
    }

    /**
     * Splits the screen width by the longest option plus COLUMN_WIDTH_CONST. Example: a 1080 px
     * screen and a longest option measuring 170 px give 1080 / 300 = 3 columns; the result is
     * never below 1.
     */
    private fun determineNumOfColumns(optionsList: List<String>, context: Context): Int {
        // display metrics for the width of screen
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels

        // find longest word in list
        var longestWord = ""
        for (word in optionsList) {
            // Longest by character count, not by measured width, and then measured with a default
            // TextView paint; an empty list leaves a word of width 0.
            if (word.length > longestWord.length) {
                longestWord = word
            }
        }

        // find width of word in optionsList
        val textView = TextView(context)
        textView.text = longestWord
        val textWidth = textView.paint.measureText(longestWord)

        return max(1, width / (textWidth + COLUMN_WIDTH_CONST).toInt())
    }

    private fun setFlexGrowOnChild(
        flexGrow: Float, flexShrink: Float,
        child: View,
        minWidth: Int?
    ) {
        // Replaces the child's layout params entirely, so margins set earlier are dropped; both
        // dimensions wrap content.
        val params = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.flexGrow = flexGrow
        params.flexShrink = flexShrink
        // A null minWidth leaves the flex default.
        minWidth?.let { params.minWidth = it }
        child.layoutParams = params
    }

    private fun widthOf(text: String, paint: TextPaint): Int {
        val bounds = Rect()
        // Pixel width of the text's glyph bounding box for the given paint.
        paint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width()
    }

    private fun determineWidth(maxLengthChars: Int, paint: TextPaint): Int {
        // Glyph width times the character limit, e.g. 10 characters at 20 px give 200 px.
        return widthOf(AVERAGE_LETTER_CHAR, paint) * maxLengthChars
    }

    private fun textFieldWidth(context: Context, defaultWidth: Int, nameWidth: Int): Int {
        // The larger of field and label width plus text_field_padding, so the hint fits. E.g.
        // field 200, label 260 and padding 16 give 276.
        return max(defaultWidth, nameWidth) +
                context.resources.getDimensionPixelSize(R.dimen.text_field_padding)
    }

    private fun createTextInputLayout(context: Context, name: String, maxChars: Int, inputType:
    Int, isEnabled: Boolean, maxLines: Int = 1, shouldObfuscate: Boolean = false): TextInputLayout {
        val textInputLayout = TextInputLayout(context)
        textInputLayout.hint = name
        val userInputEditText = TextInputEditText(context)
        // maxEms limits the widget's width in ems, not how many characters can be typed.
        userInputEditText.maxEms = maxChars
        // Only maxLines == 1 gives a single-line field; larger values allow wrapping up to that
        // count.
        userInputEditText.isSingleLine = maxLines == 1
        userInputEditText.maxLines = maxLines
        userInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        userInputEditText.inputType = inputType
        userInputEditText.isEnabled = isEnabled

        // Set before returning, so callers that read transformationMethod afterwards pass
        // PwdTransformation to their watcher.
        if (shouldObfuscate) userInputEditText.transformationMethod = PwdTransformation

        // Adding the EditText is what makes textInputLayout.editText non-null for the callers' !!
        // access.
        textInputLayout.addView(userInputEditText)
        return textInputLayout
    }
}
