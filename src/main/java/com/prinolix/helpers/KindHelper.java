/*
 * Builds and caches the static navigation filter tags. Top-level kinds come from the local tag
 * database, are looked up by type id from three parallel string-array resources, and get their
 * query pair chosen by the stored name. For each of them, init derives child class, area and
 * language tags from its comma lists and stores them under the kind's server name, then generates
 * year tags from the current year. init must run before the getters return anything, and since it
 * clears every cache first, calling it again rebuilds rather than appends. Getters return new
 * lists built from BitmapUtils.copy of each cached tag, and one shared instance is reached through
 * Ins.
 */
package com.prinolix.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.kimi.tv.s702.R;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.BitmapUtils;

/**
 * 静态导航筛选配置中心。
 */
public class KindHelper {
    private static final String TAG = "KindHelper";
    /**
     * Top-level tags in resource order, only those whose type id has a stored row; kindFromSer
     * searches it with VodKind.equals.
     */
    private List<VodKind> pVodKinds;
    /**
     * Number of individual year tags; initYearCache reads index 8 of the year list, so this must
     * stay at least 9.
     */
    private final int yearCount = 9;//年代个数
    /**
     * Child tag lists keyed by the parent's server name, the substituted name rather than the
     * stored one; the area and language caches use the same key.
     */
    private ArrayMap<String,List<VodKind>> cKindCacheMap = new ArrayMap<>();
    private ArrayMap<String,List<VodKind>> areaCacheMap = new ArrayMap<>();
    private ArrayMap<String,List<VodKind>> langCacheMap = new ArrayMap<>();
    private List<VodKind> yearsCache= new ArrayList<>(10);

    /**
     * Volatile so the double-checked locking in Ins publishes a fully constructed helper.
     */
    private static volatile KindHelper ins;
    /**
     * 返回一级标签集合
     */
    public List<VodKind> getPKinds(){

        // A new list is built on each call; every element is whatever BitmapUtils.copy returns for
        // the cached tag, cast back to VodKind.
        final int size = pVodKinds.size();
        final List<VodKind>copyVodKinds = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            VodKind copy = (VodKind) BitmapUtils.copy(pVodKinds.get(i));
            copyVodKinds.add(copy);
        }
        return copyVodKinds;
    }

    /**
     * 返回二级标签集合。
     */
    public List<VodKind> getCKinds(final String pKindName){
        // An empty name or a name with no cached list gives a new empty list, never null.
        List<VodKind>vodKinds = !TextUtils.isEmpty(pKindName)?cKindCacheMap.get(pKindName):null;
        if (vodKinds==null){
            return new ArrayList<>();
        }
        final int size = vodKinds.size();
        final List<VodKind>copy = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            VodKind vodKind = (VodKind) BitmapUtils.copy(vodKinds.get(i));
            copy.add(vodKind);
        }
        return copy;
    }

    /**
     * 返回地区集合。
     */
    public List<VodKind> getAreaCache(final String pKindName) {
        // Same lookup and copy scheme as getCKinds, over the area cache.
        List<VodKind>vodKinds = !TextUtils.isEmpty(pKindName)?areaCacheMap.get(pKindName):null;
        if (vodKinds==null){
            return new ArrayList<>();
        }
        final int size = vodKinds.size();
        final List<VodKind>copy = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            VodKind vodKind = (VodKind) BitmapUtils.copy(vodKinds.get(i));
            copy.add(vodKind);
        }
        return copy;
    }

    public List<VodKind> getLangCache(final String pKindName){
        // Same lookup and copy scheme as getCKinds, over the language cache.
        List<VodKind>vodKinds = !TextUtils.isEmpty(pKindName)?langCacheMap.get(pKindName):null;
        if (vodKinds==null){
            return new ArrayList<>();
        }
        final int size = vodKinds.size();
        final List<VodKind>copy = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            VodKind vodKind = (VodKind) BitmapUtils.copy(vodKinds.get(i));
            copy.add(vodKind);
        }
        return copy;
    }

    /**
     * Holds the nine year tags followed by the earlier-year tag once init has run, and is empty
     * before that.
     */
    public List<VodKind> getYearsCache(){
        final int size = yearsCache.size();
        final List<VodKind> copy = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            VodKind vodKind = (VodKind) BitmapUtils.copy(yearsCache.get(i));
            copy.add(vodKind);
        }
        return copy;
    }

    /**
     * 初始化。
     */
    public void init(final Context context){
        // Every cache is emptied first, so a second init rebuilds the tags instead of duplicating
        // them.
        pVodKinds.clear();
        cKindCacheMap.clear();
        areaCacheMap.clear();
        langCacheMap.clear();
        yearsCache.clear();
        Resources resources = context.getResources();
        String[] typeIds = resources.getStringArray(R.array.home_page_ex_kind_type_id_arr);
        String[] uiNames = resources.getStringArray(R.array.home_page_ex_kind_ui_name_arr);
        String[] serName = resources.getStringArray(R.array.home_page_ex_kind_ser_name_arr);

        // The three arrays are read in parallel by index, so uiNames and serName need at least as
        // many entries as typeIds.
        int length = typeIds.length;


        String kind_val_yy = resources.getString(R.string.kind_val_yy);
        String kind_val_netflix = resources.getString(R.string.kind_val_netflix);
        String kind_val_dsn = resources.getString(R.string.kind_val_dsn);
        String kind_val_dolby = resources.getString(R.string.kind_val_dolby);
        String kind_val_bdx = resources.getString(R.string.kind_val_bdx);
        VodTagDBMgr vodTagDBMgr = VodTagDBMgr.Ins();
        for (int i = 0; i < length; i++) {

            // Type ids with no stored row are skipped; a stored row needs a non-null name, since
            // it is compared with equals below.
            VodKind vodKind = vodTagDBMgr.queryKindForTypeId(typeIds[i]);
            if (vodKind!=null){
                // The stored name is saved before renaming, because the special cases below match
                // it rather than the server name.
                String oldName = vodKind.getName();
                vodKind.setName(serName[i]);
                vodKind.setUiName(uiNames[i]);
                vodKind.setStatus(2);

                // Special kinds filter by language or by type class instead of type id, and some
                // also pin a type_id extra parameter or are marked as having no children. Any
                // other kind filters by its own type id, so typeId "5" gives the pair type_id=5.
                if (oldName.equals(kind_val_yy)){
                    vodKind.setJsonFieldName("vod_language");
                    vodKind.setJsonFieldValue(resources.getString(R.string.home_kind_tag_yy_vod_lang));
                }else if (oldName.equals(kind_val_netflix)){
                    vodKind.setJsonFieldName("type_class");
                    vodKind.setJsonFieldValue(resources.getString(R.string.home_kind_tag_netflix_class));
                    vodKind.setNoWithChild(true);
                }else if (oldName.equals(kind_val_dsn)){
                    vodKind.setJsonFieldName("type_class");
                    vodKind.setJsonFieldValue(resources.getString(R.string.home_kind_tag_dsn_class));
                    vodKind.setNoWithChild(true);
                }else if (oldName.equals(kind_val_dolby)){
                    vodKind.setJsonFieldName("type_class");
                    vodKind.setJsonFieldValue(resources.getString(R.string.home_kind_tag_dolby_class));
                    vodKind.addOrDelGroupParams("type_id",resources.getString(R.string.home_kind_tag_dy));
                }else if (oldName.equals(kind_val_bdx)){
                    vodKind.setJsonFieldName("type_class");
                    vodKind.setJsonFieldValue(resources.getString(R.string.home_kind_tag_bdx_class));
                    vodKind.setNoWithChild(true);
                    vodKind.addOrDelGroupParams("type_id",resources.getString(R.string.home_kind_tag_dm));
                }else {
                    vodKind.setJsonFieldName("type_id");
                    vodKind.setJsonFieldValue(vodKind.getTypeId());
                }
                // The query pair has to be set before initCKindCache, which strips the parent's
                // jsonFieldValue from child labels for some kinds.
                pVodKinds.add(vodKind);

                initCKindCache(context,vodKind,typeIds,serName);
                initAreaCache(context,vodKind);
                initLangCache(context,vodKind);
            }

        }
        // Year tags do not depend on any top-level kind, so they are built once after the loop.
        initYearCache(context);
    }

    private static final String TAG_YEAR = "year";
    /**
     * 年份标签不从本地数据库中查询，而是根据当前年份动态生成。
     */
    public void initYearCache(final Context context) {
        // Calendar.getInstance uses the default time zone and locale, so the list follows the
        // device clock.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        // Counts down from the current year: with current year Y this adds Y, Y-1, ..., Y-8 at
        // indices 0 to 8.
        for (int i = 0; i < yearCount; i++) {
            int year = currentYear - i;
            String yearText = String.valueOf(year);
            VodKind vodKind = new VodKind();
            vodKind.setName(yearText);
            vodKind.setUiName(yearText);
            vodKind.setJsonFieldName(TAG_YEAR);
            vodKind.setJsonFieldValue(yearText);
            vodKind.setStatus(2);
            yearsCache.add(vodKind);
        }

        String earlierName = context.getString(R.string.gz);
        VodKind vodKind = new VodKind();
        vodKind.setName(earlierName);
        vodKind.setUiName(earlierName);

        vodKind.setJsonFieldName("earlier_year");
        // Index 8 holds the oldest listed year, Y-8, which becomes this tag's value.
        vodKind.setJsonFieldValue(yearsCache.get(8).getJsonFieldValue());
        vodKind.setStatus(2);
        yearsCache.add(vodKind);
    }

    /**
     * Builds one vod_language tag per entry in the parent's lang list, falling back to the raw
     * name when a translation is missing: langs "a,b,c" with translations "A,B" gives labels A, B,
     * c. A parent without languages still gets an empty list under its name.
     */
    public void initLangCache(final Context context, final VodKind pKind) {
        String[] langs = pKind.makeLangs();
        String[] langTrans = pKind.makeLangTrans();

        int langsLen = langs == null ? 0 : langs.length;
        int langTransLen = langTrans == null ? 0 : langTrans.length;

        List<VodKind> langList = new ArrayList<>(langsLen);
        for (int i = 0; i < langsLen; i++) {
            VodKind vodKind = new VodKind();
            vodKind.setName(langs[i]);

            if (i < langTransLen) {
                vodKind.setUiName(langTrans[i]);
            } else {
                vodKind.setUiName(vodKind.getName());
            }

            String jsonFieldNameLangTag = "vod_language";
            vodKind.setJsonFieldName(jsonFieldNameLangTag);
            vodKind.setJsonFieldValue(vodKind.getName());
            vodKind.setStatus(2);
            langList.add(vodKind);
        }

        langCacheMap.put(pKind.getName(),langList);
    }

    /**
     * 根据一级标签查询地区集合。
     */
    public void initAreaCache(final Context context, final VodKind pKind) {
        // Same scheme as initLangCache on the area list; each tag's jsonFieldValue is the
        // untranslated area name.
        String[] areas = pKind.makeAreas();
        String[] areaTrans = pKind.makeAreaTrans();

        int areasLen = areas == null ? 0 : areas.length;
        int areaTransLen = areaTrans == null ? 0 : areaTrans.length;

        List<VodKind> areaList = new ArrayList<>(areasLen);
        for (int i = 0; i < areasLen; i++) {
            VodKind vodKind = new VodKind();
            vodKind.setName(areas[i]);

            if (i < areaTransLen) {
                vodKind.setUiName(areaTrans[i]);
            } else {
                vodKind.setUiName(vodKind.getName());
            }

            String jsonFieldNameAreaTag = "area";
            vodKind.setJsonFieldName(jsonFieldNameAreaTag);
            vodKind.setJsonFieldValue(vodKind.getName());
            vodKind.setStatus(2);
            areaList.add(vodKind);
        }

        areaCacheMap.put(pKind.getName(),areaList);
    }

    /**
     * 二级标签生成器。
     *
     * @param pKind 父标签
     */
    public void initCKindCache(final Context context,final VodKind pKind,String []typeIds,String[] serName) {
        int length = typeIds.length;

        List<VodKind>cKindList = new ArrayList<>();
        String[] classNames = pKind.makeClassNames();
        String[] classTrans = pKind.makeClassNameTrans();

        int classNamesLen = classNames == null ? 0 : classNames.length;
        int classTranLen = classTrans == null ? 0 : classTrans.length;
        String pKindName = pKind.getName();

        String kindValYy = context.getString(R.string.kind_val_yy);
        String kind_val_netflix = context.getString(R.string.kind_val_netflix);
        String kind_val_dsn = context.getString(R.string.kind_val_dsn);

        String kind_val_dolby = context.getString(R.string.kind_val_dolby);
        String kind_val_bdx = context.getString(R.string.kind_val_bdx);
        // Compared with the parent's server name, which init has already put in place of the
        // stored name.
        boolean needClearKindUIValue = pKindName.equals(kind_val_netflix)
                            || pKindName.equals(kind_val_dsn);

        String kind_val_netflix_dy = context.getString(R.string.kind_val_netflix_dy);
        String kind_val_netflix_dsj = context.getString(R.string.kind_val_netflix_dsj);

        String kind_val_dsn_dy = context.getString(R.string.kind_val_dsn_dy);
        String kind_val_dsn_dsj = context.getString(R.string.kind_val_dsn_dsj);

        String kind_val_se = context.getString(R.string.kind_val_se);

        String home_kind_tag_kt = context.getString(R.string.home_kind_tag_kt);

        for (int i = 0; i < classNamesLen; i++) {
            VodKind vodKind = new VodKind();
            String className = classNames[i];

            String jsonFieldNameVal = className;
            String jsonFieldNameTag;

            // Children whose name matches a special kind take that kind's query pair; the two *_dy
            // and two *_dsj names keep the class name as a type_class value and add a type_id
            // extra parameter instead.
            if (className.equals(kindValYy)){
                jsonFieldNameTag = "vod_language";
                jsonFieldNameVal = context.getString(R.string.home_kind_tag_yy_vod_lang);
            }else if (className.equals(kind_val_netflix)){
                jsonFieldNameTag = "type_class";
                jsonFieldNameVal = context.getString(R.string.home_kind_tag_netflix_class);
            }else if (className.equals(kind_val_dsn)){
                jsonFieldNameTag = "type_class";
                jsonFieldNameVal = context.getString(R.string.home_kind_tag_dsn_class);
            }else if (className.equals(kind_val_dolby)){
                jsonFieldNameTag = "type_class";
                jsonFieldNameVal = context.getString(R.string.home_kind_tag_dolby_class);
            }else if (className.equals(kind_val_bdx)){
                jsonFieldNameTag = "type_class";
                jsonFieldNameVal = context.getString(R.string.home_kind_tag_bdx_class);
            }else if (className.equals(kind_val_netflix_dy)||className.equals(kind_val_dsn_dy)){
                jsonFieldNameTag = "type_class";
                vodKind.addOrDelGroupParams("type_id",context.getString(R.string.home_kind_tag_dy));
            }else if (className.equals(kind_val_netflix_dsj)||className.equals(kind_val_dsn_dsj)){
                jsonFieldNameTag = "type_class";
                vodKind.addOrDelGroupParams("type_id",context.getString(R.string.home_kind_tag_dsj));
            }else if (className.equals(kind_val_se)){
                jsonFieldNameTag = "type_id";
                jsonFieldNameVal = home_kind_tag_kt;
            }else {
                // 与一级标签同名时按其类型 id 过滤，否则按类型分类过滤
                jsonFieldNameTag = "type_class";
                // The first match wins: className "X" equal to serName[2] gives
                // type_id=typeIds[2], and with no match the pair stays type_class=X.
                for (int j = 0; j < length; j++) {
                    if (serName[j].equals(className)){
                        jsonFieldNameVal = typeIds[j];
                        jsonFieldNameTag = "type_id";
                        break;
                    }
                }
            }
            vodKind.setStatus(2);
            vodKind.setName(className);

            String label;
            // A missing translation falls back to the raw class name, as in the language and area
            // caches.
            if (i<classTranLen){
                label = classTrans[i];
            }else {
                label = className;
            }
            vodKind.setUiName(label);

            // For the two kinds flagged above, the parent's filter value is removed from the label
            // and the rest trimmed, so label "P Movies" with parent value "P" becomes "Movies".
            if (needClearKindUIValue){
                String uiName = vodKind.getUiName();
                uiName = uiName.replace(pKind.getJsonFieldValue(),"").trim();
                vodKind.setUiName(uiName);
            }

            vodKind.setJsonFieldName(jsonFieldNameTag);
            vodKind.setJsonFieldValue(jsonFieldNameVal);
            cKindList.add(vodKind);
        }
        // Replaces any earlier list stored under the same parent name.
        cKindCacheMap.put(pKindName,cKindList);
    }

    public KindHelper() {
        pVodKinds = new ArrayList<>();
    }

    /**
     * Double-checked locking: only the first caller to get through the synchronized block creates
     * the instance.
     */
    public static KindHelper Ins(){
        if (ins==null){
            synchronized (KindHelper.class){
                if (ins==null){
                    ins = new KindHelper();
                }
            }
        }
        return ins;
    }

    /**
     * Clearing ins makes the next Ins call construct a new helper with empty caches.
     */
    public void release(){
        cKindCacheMap.clear();
        cKindCacheMap=null;
        ins=null;
    }

    /**
     * 判断服务端的数据集合中包不包含目标数据。
     */
    public boolean kindFromSer(final VodKind target){
        // Membership goes through VodKind.equals, so a match needs the same non-empty query pair;
        // a null target gives false.
        return target!=null?pVodKinds.contains(target):false;
    }
}
