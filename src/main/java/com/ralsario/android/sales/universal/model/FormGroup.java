package com.ralsario.android.sales.universal.model;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.ralsario.android.sales.universal.model.customtypes.FormItem;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class FormGroup extends RelatedEntity {

    @Id(autoincrement = true)
    private Long id;

    @NotNull
    private String formGroupId;

    @NotNull
    private String type;

    @NotNull
    private String name;

    @NotNull
    private String key;

    @NotNull
    @Convert(converter = FormItem.Converter.class, columnType = String.class)
    private List<Pair<FormItem, String>> format;

    private long formGroupFormId;

    @ToOne(joinProperty = "formGroupFormId")
    private Form form;

    private Long formGroupParentFormGroupId;

    @ToOne(joinProperty = "formGroupParentFormGroupId")
    private FormGroup parentFormGroup;

    @ToMany(referencedJoinProperty = "formGroupParentFormGroupId")
    private List<FormGroupSetting> settings;

    /** Used for active entity operations. */
    @Generated(hash = 811549170)
    private transient FormGroupDao myDao;
    @Generated(hash = 1116258803)
    private transient Long form__resolvedKey;
    @Generated(hash = 94339154)
    private transient Long parentFormGroup__resolvedKey;
    @Generated(hash = 1047808501)
    private transient DaoSession daoSession;

    @Generated(hash = 1061444905)
    public FormGroup(Long id, @NotNull String formGroupId, @NotNull String type,
                     @NotNull String name, @NotNull String key,
                     @NotNull List<Pair<FormItem, String>> format, long formGroupFormId,
                     Long formGroupParentFormGroupId) {
        this.id = id;
        this.formGroupId = formGroupId;
        this.type = type;
        this.name = name;
        this.key = key;
        this.format = format;
        this.formGroupFormId = formGroupFormId;
        this.formGroupParentFormGroupId = formGroupParentFormGroupId;
    }

    public FormGroup(Long id) {
        this.id = id;
    }

    @Generated(hash = 758952536)
    public FormGroup() {
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 2140655357)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFormGroupDao() : null;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getFormGroupId() {
        return formGroupId;
    }

    public void setFormGroupId(String formGroupId) {
        this.formGroupId = formGroupId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Pair<FormItem, String>> getFormat() {
        return format;
    }

    public void setFormat(List<Pair<FormItem, String>> format) {
        this.format = format;
    }

    public long getFormGroupFormId() {
        return formGroupFormId;
    }

    public void setFormGroupFormId(long formGroupFormId) {
        this.formGroupFormId = formGroupFormId;
    }

    public Long getFormGroupParentFormGroupId() {
        return formGroupParentFormGroupId;
    }

    public void setFormGroupParentFormGroupId(Long formGroupParentFormGroupId) {
        this.formGroupParentFormGroupId = formGroupParentFormGroupId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1647145096)
    public Form getForm() {
        long __key = this.formGroupFormId;
        if (form__resolvedKey == null || !form__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FormDao targetDao = daoSession.getFormDao();
            Form formNew = targetDao.load(__key);
            synchronized (this) {
                form = formNew;
                form__resolvedKey = __key;
            }
        }
        return form;
    }

    @Generated(hash = 1964107513)
    public void setForm(@NotNull Form form) {
        if (form == null) {
            throw new DaoException(
                    "To-one property 'formGroupFormId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.form = form;
            formGroupFormId = form.getId();
            form__resolvedKey = formGroupFormId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 407403408)
    public FormGroup getParentFormGroup() {
        Long __key = this.formGroupParentFormGroupId;
        if (parentFormGroup__resolvedKey == null
                || !parentFormGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FormGroupDao targetDao = daoSession.getFormGroupDao();
            FormGroup parentFormGroupNew = targetDao.load(__key);
            synchronized (this) {
                parentFormGroup = parentFormGroupNew;
                parentFormGroup__resolvedKey = __key;
            }
        }
        return parentFormGroup;
    }

    public void setParentFormGroup(@Nullable FormGroup parentFormGroup) {
        synchronized (this) {
            this.parentFormGroup = parentFormGroup;
            this.formGroupParentFormGroupId = (parentFormGroup == null) ? null
                    : parentFormGroup.getId();
            parentFormGroup__resolvedKey = this.formGroupParentFormGroupId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1988606733)
    public List<FormGroupSetting> getSettings() {
        if (settings == null) {
            __throwIfDetached();
            FormGroupSettingDao targetDao = daoSession.getFormGroupSettingDao();
            List<FormGroupSetting> settingsNew = targetDao
                    ._queryFormGroup_Settings(id);
            synchronized (this) {
                if (settings == null) {
                    settings = settingsNew;
                }
            }
        }
        return settings;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 963048428)
    public synchronized void resetSettings() {
        settings = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public void updateFromValidated(
            LeadUpdater.LeadSyncFormDefinitions.Group validatedGroup,
            Form parentForm,
            @Nullable FormGroup parentFormGroup
    ) {
        formGroupId = validatedGroup.getId();
        type = validatedGroup.getType();
        name = validatedGroup.getName();
        key = validatedGroup.getKey();
        format = new FormItem.Converter().convertToEntityProperty(validatedGroup.getFormat());
        setForm(parentForm);
        setParentFormGroup(parentFormGroup);
    }

    @Override
    @Generated(hash = 345415786)
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        Set<RelatedEntity> set = new HashSet<>();

        set.addAll(getSettings());
        set.addAll(getGroups());
        set.addAll(getFields());

        return set;
    }

    private List<FormGroup> getGroups() {
        List<String> groupIds = new ArrayList<>();
        for (Pair<FormItem, String> pair : format) {
            if (pair.first == FormItem.GROUP) {
                groupIds.add(pair.second);
            }
        }

        return daoSession.getFormGroupDao()
                .queryBuilder()
                .where(FormGroupDao.Properties.FormGroupId.in(groupIds))
                .list();
    }

    private List<FormField> getFields() {
        List<String> fieldIds = new ArrayList<>();
        for (Pair<FormItem, String> pair : format) {
            if (pair.first == FormItem.FIELD) {
                fieldIds.add(pair.second);
            }
        }

        return daoSession.getFormFieldDao()
                .queryBuilder()
                .where(FormFieldDao.Properties.FormFieldId.in(fieldIds))
                .list();
    }
}
