/*
 * Declares the abstract data binding for the lead info layout. It holds typed references to the
 * layout's views, two bindings of included layouts and a handler variable, while a concrete
 * subclass supplies the binding logic and setHandler. The static inflate and bind methods fall
 * through to overloads that take a binding component, using the default component when none is
 * given. Those overloads then call ViewDataBinding's inflateInternal or bind with the lead info
 * layout id.
 */
package com.ralsario.android.sales.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.saleshub.leaddetail.info.LeadInfoFragment.LeadInfoFragmentHandler;
import com.ralsario.android.widget.LeadHistoryView;
import com.ralsario.android.widget.LeadStatusMenuSlider;
import com.ralsario.android.widget.QualificationLayout;

public abstract class FragmentLeadInfoBinding extends ViewDataBinding {

    /**
     * A binding of an included layout rather than a view; the views inside it are reached through
     * this object.
     */
    @NonNull
    public final LeadInfoIconsBinding actionButtonInclude;

    @NonNull
    public final LinearLayout addressContainer;

    @NonNull
    public final Button apptDatePickerBtn;

    @NonNull
    public final Button apptTimePickerBtn;

    @NonNull
    public final TextInputEditText businessName;

    @NonNull
    public final TextView dateCreated;

    @NonNull
    public final LinearLayout defaultAppointmentBtn;

    @NonNull
    public final TextInputEditText email;

    @NonNull
    public final LinearLayout formsContainer;

    @NonNull
    public final TextView lastUpdated;

    @NonNull
    public final Button leadInfoButtonChangeOwner;

    @NonNull
    public final LeadStatusMenuSlider leadStatusSlider;

    /**
     * Likewise the binding of the included name layout, not a single view.
     */
    @NonNull
    public final FirstAndLastNameBinding nameInclude;

    @NonNull
    public final TextInputEditText notes;

    @NonNull
    public final TextView ownerName;

    @NonNull
    public final TextInputEditText phonePrimary;

    @NonNull
    public final TextInputEditText phoneSecondary;

    @NonNull
    public final QualificationLayout qualificationFeatureContainer;

    @NonNull
    public final LinearLayout rootScrollview;

    @NonNull
    public final MaterialButton schedulerAppointmentBtn;

    @NonNull
    public final ImageButton schedulerRemoveAppointmentBtn;

    @NonNull
    public final LeadHistoryView statusContainer;

    /**
     * Read by getHandler; this class never writes it and leaves storing it to setHandler in a
     * subclass.
     */
    @Bindable
    protected LeadInfoFragmentHandler mHandler;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observed fields the subclass
     * tracks; each view argument is stored as given, with no null check, so the caller must pass
     * them in parameter order.
     */
    protected FragmentLeadInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      LeadInfoIconsBinding actionButtonInclude, LinearLayout addressContainer,
                                      Button apptDatePickerBtn, Button apptTimePickerBtn, TextInputEditText businessName,
                                      TextView dateCreated, LinearLayout defaultAppointmentBtn, TextInputEditText email,
                                      LinearLayout formsContainer, TextView lastUpdated, Button leadInfoButtonChangeOwner,
                                      LeadStatusMenuSlider leadStatusSlider, FirstAndLastNameBinding nameInclude,
                                      TextInputEditText notes, TextView ownerName, TextInputEditText phonePrimary,
                                      TextInputEditText phoneSecondary, QualificationLayout qualificationFeatureContainer,
                                      LinearLayout rootScrollview, MaterialButton schedulerAppointmentBtn,
                                      ImageButton schedulerRemoveAppointmentBtn, LeadHistoryView statusContainer) {
        // Must come first, because Java requires the super call before the final fields are
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButtonInclude = actionButtonInclude;
        this.addressContainer = addressContainer;
        this.apptDatePickerBtn = apptDatePickerBtn;
        this.apptTimePickerBtn = apptTimePickerBtn;
        this.businessName = businessName;
        this.dateCreated = dateCreated;
        this.defaultAppointmentBtn = defaultAppointmentBtn;
        this.email = email;
        this.formsContainer = formsContainer;
        this.lastUpdated = lastUpdated;
        this.leadInfoButtonChangeOwner = leadInfoButtonChangeOwner;
        this.leadStatusSlider = leadStatusSlider;
        this.nameInclude = nameInclude;
        this.notes = notes;
        this.ownerName = ownerName;
        this.phonePrimary = phonePrimary;
        this.phoneSecondary = phoneSecondary;
        this.qualificationFeatureContainer = qualificationFeatureContainer;
        this.rootScrollview = rootScrollview;
        this.schedulerAppointmentBtn = schedulerAppointmentBtn;
        this.schedulerRemoveAppointmentBtn = schedulerRemoveAppointmentBtn;
        this.statusContainer = statusContainer;
    }

    /**
     * @return The data binding.
     */
    @NonNull
    public static FragmentLeadInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                  boolean attachToRoot) {
        // Uses the process-wide default component, which stays null unless one was set through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @param inflater Inflater to be used in order to install the correct views inside the binding.
     * @param root Root view group of the layout.
     * @param attachToRoot True if root needs to be attached to the root in the inflation process, false otherwise
     * @param bindingComponent data binding component used for certain types of binding expressions.
     * @return The data binding.
     */
    @Deprecated
    @NonNull
    public static FragmentLeadInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                  boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates fragment_lead_info and returns its binding, cast to this type.
        return inflateInternal(inflater, R.layout.fragment_lead_info, root,
                attachToRoot, bindingComponent);
    }

    /**
     * @return The data binding.
     */
    @NonNull
    public static FragmentLeadInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same path without a parent, so the inflated root is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @param inflater Inflater to be used in order to install the correct views inside the binding.
     * @param bindingComponent data binding component used for certain types of binding expressions.
     * @return The data binding.
     */
    @Deprecated
    @NonNull
    public static FragmentLeadInfoBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable Object bindingComponent) {
        // A null parent and false leave the hierarchy detached for the caller to add.
        return inflateInternal(inflater, R.layout.fragment_lead_info,
                null, false, bindingComponent);
    }

    /**
     * @return The data binding.
     */
    @Nullable
    public static FragmentLeadInfoBinding bind(@NonNull View view) {
        // The result may be null, so callers must check it before use.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * @param view View used to create proper data binding.
     * @param bindingComponent data binding component used for certain types of binding expressions.
     * @return The data binding.
     */
    @Deprecated
    @Nullable
    public static FragmentLeadInfoBinding bind(@NonNull View view,
                                               @Nullable Object bindingComponent) {
        // The cast assumes the view came from fragment_lead_info; the layout id tells the library
        // which binding to build for it.
        return (FragmentLeadInfoBinding) bind(bindingComponent, view, R.layout.fragment_lead_info);
    }

    /**
     * Abstract, so the concrete binding decides how setting the handler marks views for rebinding.
     */
    public abstract void setHandler(@Nullable LeadInfoFragmentHandler handler);

    @Nullable
    public LeadInfoFragmentHandler getHandler() {
        // Null until a handler has been stored.
        return mHandler;
    }
}
