/*
 * Holds one OrgUser record and its lazily loaded OrgUnit, and exposes it through the
 * DatabaseEntity, ServerEntity and User interfaces. __setDaoSession must attach a session before
 * getOrgUnit, delete, update or refresh are used; otherwise they fail with DaoException. The unit
 * link goes through orgUserOrgUnitId, the unit's row key. orgUnitId is only a stored string, and
 * nothing in this class loads by it.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.util.TextUtilities;

import org.greenrobot.greendao.DaoException;

public class OrgUser implements DatabaseEntity, ServerEntity, User {
   private Long id;
   private String orgUserId;
   private String orgUnitId;
   /**
    * Row key of the linked OrgUnit. getOrgUnit loads by this value, and setOrgUnit keeps it equal
    * to the unit's id.
    */
   private Long orgUserOrgUnitId;
   private String roleId;
   private String firstName;
   private String lastName;
   private int color;
   /**
    * Cache for getFullName, filled on the first call.
    */
   private String _fullName;
   private OrgUnit orgUnit;
   /**
    * Key that the cached orgUnit was loaded for; when it differs from orgUserOrgUnitId, the unit
    * is reloaded.
    */
   private transient Long orgUnit__resolvedKey;
   private transient DaoSession daoSession;
   private transient OrgUserDao myDao;

   public OrgUser() {
   }

   public void __setDaoSession(DaoSession daoSession) {
      this.daoSession = daoSession;
      // myDao is derived from the session, so passing null detaches the entity and makes the
      // DAO-backed methods throw.
      this.myDao = daoSession != null ? daoSession.getOrgUserDao() : null;
   }

   public Long getId() {
      return this.id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getOrgUserId() {
      return this.orgUserId;
   }

   public void setOrgUserId(String orgUserId) {
      this.orgUserId = orgUserId;
   }

   public String getOrgUnitId() {
      return this.orgUnitId;
   }

   public void setOrgUnitId(String orgUnitId) {
      this.orgUnitId = orgUnitId;
   }

   public Long getOrgUserOrgUnitId() {
      return this.orgUserOrgUnitId;
   }

   public void setOrgUserOrgUnitId(Long orgUserOrgUnitId) {
      this.orgUserOrgUnitId = orgUserOrgUnitId;
   }

   public String getRoleId() {
      return this.roleId;
   }

   public void setRoleId(String roleId) {
      this.roleId = roleId;
   }

   public String getFirstName() {
      return this.firstName;
   }

   public void setFirstName(String firstName) {
      this.firstName = firstName;
   }

   public String getLastName() {
      return this.lastName;
   }

   public void setLastName(String lastName) {
      this.lastName = lastName;
   }

   public int getColor() {
      return this.color;
   }

   public void setColor(int color) {
      this.color = color;
   }

   public OrgUnit getOrgUnit() {
      Long __key = this.orgUserOrgUnitId;
      // Reloads when nothing has been resolved yet or the key has changed since the last load. For
      // example, after a load for key 5, setOrgUserOrgUnitId(7) makes the next call load row 7.
      // While the key is null, the first test stays true, so each call goes back to the DAO.
      if (this.orgUnit__resolvedKey == null || !this.orgUnit__resolvedKey.equals(__key)) {
         this.__throwIfDetached();
         OrgUnitDao targetDao = this.daoSession.getOrgUnitDao();
         OrgUnit orgUnitNew = targetDao.load(__key);
         // Only the cache update is locked; the load runs before it. The unit and the key it
         // belongs to are therefore written together.
         synchronized(this) {
            this.orgUnit = orgUnitNew;
            this.orgUnit__resolvedKey = __key;
         }
      }

      return this.orgUnit;
   }

   public void setOrgUnit(OrgUnit orgUnit) {
      synchronized(this) {
         this.orgUnit = orgUnit;
         // Setting a unit also rewrites the foreign key and marks it as resolved, so the next
         // getOrgUnit returns this object without loading. A null unit, or one without an id, sets
         // the key to null.
         this.orgUserOrgUnitId = orgUnit == null ? null : orgUnit.getId();
         this.orgUnit__resolvedKey = this.orgUserOrgUnitId;
      }
   }

   public void delete() {
      this.__throwIfDetached();
      this.myDao.delete(this);
   }

   public void update() {
      this.__throwIfDetached();
      this.myDao.update(this);
   }

   public void refresh() {
      this.__throwIfDetached();
      this.myDao.refresh(this);
   }

   private void __throwIfDetached() {
      if (this.myDao == null) {
         throw new DaoException("Entity is detached from DAO context");
      }
   }

   public String getUserId() {
      return this.getOrgUserId();
   }

   public String getFullName() {
      // The cache is never cleared, so calling setFirstName or setLastName after the first call
      // does not change the returned name.
      if (this._fullName == null) {
         this._fullName = TextUtilities.getFullNameFrom(this.getFirstName(), this.getLastName());
      }

      return this._fullName;
   }

   public Integer getColorAsInteger() {
      return this.getColor();
   }

   /**
    * The server id, the user id and orgUserId are one field, so setServerId also changes what
    * getUserId returns.
    */
   public String getServerId() {
      return this.orgUserId;
   }

   public void setServerId(String serverId) {
      this.orgUserId = serverId;
   }
}
