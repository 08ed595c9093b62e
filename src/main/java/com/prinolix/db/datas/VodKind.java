/*
 * Holds one filter tag for video browsing: a stored kind with comma-separated class, area and
 * language lists plus their display translations, and a query pair (jsonFieldName, jsonFieldValue)
 * that selects content. The make* methods split those lists into arrays that KindHelper turns into
 * child tags, while extra query parameters gathered through addOrDelGroupParams are later replayed
 * into a VodQuery by restoreGroupParamsToCfg. Equality and hashing rest only on the query pair, so
 * two tags built separately match when they filter the same field by the same value. Instances are
 * passed around as a Parcelable, and the presenter is not written to the parcel.
 */
package com.prinolix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.leanback.widget.Presenter;

import com.models.vod.datas.IPresenterRow;

import java.util.Map;
import java.util.Objects;

import app.vod.VodQuery;

public class VodKind implements Parcelable,IPresenterRow {

    private static final String TAG = "VodKind";

    /**
     * Defaults to 2, the same value KindHelper gives status for every tag it builds; it is
     * parcelled right after status.
     */
    private int oldSatus = 2;

    /**
     * Layout selector for content; isRefreshBg reports true only for 2, so the default of 1 does
     * not refresh the background.
     */
    private int contentLayoutType = 1;
    private Long id;
    private String uiName;
    /**
     * jsonFieldName and jsonFieldValue form the query key-value pair; equals and hashCode look at
     * these two fields and nothing else.
     */
    private String jsonFieldName;
    private String jsonFieldValue;
    private int status;
    private int sort;
    private String name;
    private String typeId;
    private String className;
    private String area;
    private String lang;
    private String classNameTran;
    private String areaTran;
    private String langTran;
    private int presenterLayoutId;
    /**
     * Set by KindHelper for some top-level tags; stored in the parcel as one byte.
     */
    private boolean noWithChild;
    private int bgResId,iconResId;

    /**
     * UI-only state: writeToParcel skips it and the Parcel constructor never reads it, so it is
     * null after unparcelling.
     */
    private Presenter presenter;

    public static final Creator<VodKind> CREATOR = new Creator<VodKind>() {
        @Override
        public VodKind createFromParcel(Parcel in) {
            return new VodKind(in);
        }

        @Override
        public VodKind[] newArray(int size) {
            return new VodKind[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or adding a field on
     * one side only would misalign every later read. The id is preceded by a presence byte, where
     * 0 means null.
     */
    public VodKind(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        sort = in.readInt();
        name = in.readString();
        typeId = in.readString();
        className = in.readString();
        area = in.readString();
        lang = in.readString();
        classNameTran = in.readString();
        areaTran = in.readString();
        langTran = in.readString();
        status = in.readInt();
        oldSatus = in.readInt();
        uiName = in.readString();
        jsonFieldName = in.readString();
        jsonFieldValue = in.readString();
        contentLayoutType = in.readInt();
        presenterLayoutId = in.readInt();
        bgResId = in.readInt();
        iconResId = in.readInt();
        noWithChild = in.readByte() == 0 ? false : true;
        // Instance field initializers run before this constructor body, so exJsonFieldMap already
        // exists here and readMap fills it in place.
        in.readMap(exJsonFieldMap, ArrayMap.class.getClassLoader());
    }

    /**
     * Sets only the stored columns; the query pair, UI name and layout fields keep their defaults
     * (status 0, oldSatus 2, contentLayoutType 1).
     */
    public VodKind(Long id, int sort, String name, String typeId, String className, String area, String lang, String classNameTran, String areaTran, String langTran) {
        this.id = id;
        this.sort = sort;
        this.name = name;
        this.typeId = typeId;
        this.className = className;
        this.area = area;
        this.lang = lang;
        this.classNameTran = classNameTran;
        this.areaTran = areaTran;
        this.langTran = langTran;
    }

    public VodKind(){}

    /**
     * Returns null rather than an empty array when the field is null or empty, so callers must
     * check; "a,b" gives {"a","b"}. The other make* methods follow the same rule.
     */
    public String[] makeClassNames(){
        if (TextUtils.isEmpty(className)){
            return null;
        }
        return className.split(",");
    }

    public String[] makeAreas(){
        if (TextUtils.isEmpty(area)){
            return null;
        }
        return area.split(",");
    }

    public String[] makeLangs(){
        if (TextUtils.isEmpty(lang)){
            return null;
        }
        return lang.split(",");
    }

    /**
     * Translation arrays are paired with their source arrays by index, so a shorter translation
     * list leaves the trailing entries untranslated.
     */
    public String[] makeClassNameTrans(){
        if (TextUtils.isEmpty(classNameTran)){
            return null;
        }
        return classNameTran.split(",");
    }

    public String[] makeAreaTrans(){
        if (TextUtils.isEmpty(areaTran)){
            return null;
        }
        return areaTran.split(",");
    }

    public String[] makeLangTrans(){
        if (TextUtils.isEmpty(langTran)){
            return null;
        }
        return langTran.split(",");
    }

    /**
     * Extra query parameters beyond the main pair, keyed by parameter name; parcelled and shown by
     * toString, but ignored by equals and hashCode.
     */
    private ArrayMap<String,String>exJsonFieldMap = new ArrayMap<>();

    /**
     * An empty value deletes the key instead of storing it and an empty key is ignored, so
     * ("type_id", "") clears a type_id set earlier.
     */
    public synchronized void addOrDelGroupParams(String key,String value){
        if (TextUtils.isEmpty(key)){
            return;
        }
        if (TextUtils.isEmpty(value)){
            this.exJsonFieldMap.remove(key);
        }else {
            this.exJsonFieldMap.put(key, value);
        }
    }

    /**
     * Passes every stored extra parameter to the query through addValue in map iteration order;
     * the map itself is left unchanged.
     */
    public void restoreGroupParamsToCfg(final VodQuery cfg){
        for (Map.Entry<String, String> entry : exJsonFieldMap.entrySet()) {
            cfg.addValue(entry.getKey(),entry.getValue());
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VodKind){
            VodKind target = (VodKind) obj;
            // A tag lacking either part of the query pair equals no VodKind; otherwise both
            // strings must match the target's exactly.
            return !TextUtils.isEmpty(jsonFieldName) &&
                    !TextUtils.isEmpty(jsonFieldValue) &&
                        jsonFieldName.equals(target.getJsonFieldName()) &&
                            jsonFieldValue.equals(target.getJsonFieldValue());
        }
        // Any object that is not a VodKind falls back to identity comparison, which gives false.
        return super.equals(obj);
    }

    /**
     * From the two fields equals compares, so equal kinds hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(jsonFieldName, jsonFieldValue);
    }



    @Override
    public String toString() {
        return "VodKind{" +
                "id=" + id +
                ", sort=" + sort +
                ", name='" + name + '\'' +
                ", typeId='" + typeId + '\'' +
                ", className='" + className + '\'' +
                ", area='" + area + '\'' +
                ", lang='" + lang + '\'' +
                ", classNameTran='" + classNameTran + '\'' +
                ", areaTran='" + areaTran + '\'' +
                ", langTran='" + langTran + '\'' +
                ", status=" + status +
                ", oldSatus=" + oldSatus +
                ", uiName='" + uiName + '\'' +
                ", jsonFieldName='" + jsonFieldName + '\'' +
                ", jsonFieldValue='" + jsonFieldValue + '\'' +
                ", contentLayoutType=" + contentLayoutType +
                ", presenterLayoutId=" + presenterLayoutId +
                ", bgResId=" + bgResId +
                ", iconResId=" + iconResId +
                ", presenter=" + presenter +
                ", noWithChild=" + noWithChild +
                ", exJsonFieldMap=" + exJsonFieldMap +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte goes first so the reader can restore a null id; all later writes must
        // keep the order the Parcel constructor reads.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }

        dest.writeInt(this.sort);
        dest.writeString(name);
        dest.writeString(typeId);
        dest.writeString(className);
        dest.writeString(area);
        dest.writeString(lang);
        dest.writeString(classNameTran);
        dest.writeString(areaTran);
        dest.writeString(langTran);
        dest.writeInt(status);
        dest.writeInt(oldSatus);
        dest.writeString(uiName);
        dest.writeString(jsonFieldName);
        dest.writeString(jsonFieldValue);
        dest.writeInt(contentLayoutType);
        dest.writeInt(presenterLayoutId);
        dest.writeInt(bgResId);
        dest.writeInt(iconResId);
        // The boolean is encoded as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (noWithChild ? 1 : 0));
        dest.writeMap(exJsonFieldMap);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLang() {
        return this.lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getClassNameTran() {
        return classNameTran;
    }

    public void setClassNameTran(String classNameTran) {
        this.classNameTran = classNameTran;
    }

    public String getAreaTran() {
        return areaTran;
    }

    public void setAreaTran(String areaTran) {
        this.areaTran = areaTran;
    }

    public String getLangTran() {
        return langTran;
    }

    public void setLangTran(String langTran) {
        this.langTran = langTran;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOldSatus() {
        return oldSatus;
    }

    public void setOldSatus(int oldSatus) {
        this.oldSatus = oldSatus;
    }

    public String getUiName() {
        return uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }

    public String getJsonFieldName() {
        return jsonFieldName;
    }

    public void setJsonFieldName(String jsonFieldName) {
        this.jsonFieldName = jsonFieldName;
    }

    public String getJsonFieldValue() {
        return jsonFieldValue;
    }

    public void setJsonFieldValue(String jsonFieldValue) {
        this.jsonFieldValue = jsonFieldValue;
    }

    public int getPresenterLayoutId() {
        return presenterLayoutId;
    }

    public void setPresenterLayoutId(int presenterLayoutId) {
        this.presenterLayoutId = presenterLayoutId;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Presenter attached by the row UI through IPresenterRow; held only in memory.
     */
    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public int getContentLayoutType() {
        return contentLayoutType;
    }

    public void setContentLayoutType(int contentLayoutType) {
        this.contentLayoutType = contentLayoutType;
    }

    /**
     * True only when contentLayoutType is 2; every other value, including the default 1, gives
     * false.
     */
    public boolean isRefreshBg(){
        switch (contentLayoutType){
            case 2:
                return true;
            default:
                break;
        }
        return false;
    }

    public boolean isNoWithChild() {
        return noWithChild;
    }

    public void setNoWithChild(boolean noWithChild) {
        this.noWithChild = noWithChild;
    }
}
