/*
 * Wraps server requests made through VodTagFuns and storage through VodTagDBMgr into RxJava
 * Observables for the video catalogue: kinds, movie lists, topics, topic movies, details with play
 * URLs and subtitles, play history and a voice search index. Most streams follow one path:
 * VodTagFuns returns raw JSON, a parser or inline JsonHelper code turns it into data objects,
 * VodTagDBMgr stores them, and the emitter hands them on. State is shared through the single
 * instance's initKindDataOver flag, through the caller's VodQuery (whose paging fields
 * scanMoviesFromSer rewrites), and through CacheStorage files written under the CacheStorage class
 * lock. Network-backed streams raise onError on an empty answer so that retryWhen with
 * RetryWithDelay can run the block again. scanMovies serves the local database first and calls
 * scanMoviesFromSer only when that cannot answer.
 */
package com.prinolix.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kimi.tv.s702.R;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.Utils;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.cls.VodTagFuns;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;
import com.prinolix.db.datas.VodTopic;
import com.prinolix.parsers.KindTagParser;
import com.prinolix.parsers.MovieTagParser;
import com.prinolix.parsers.TopicMovieTagParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.vod.VodQuery;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.manager.AppManagerBase;

import app.vod.task.CacheStorage;

import okhttp3.ResponseBody;

import search.SearchTermUtils;

public class VodTagHelper {
    private static final String TAG = "VodTagHelper";
    /**
     * False while scanKinds is reloading or before it has run, true once kinds are stored or found
     * in the database; it is set inside scanKinds's block and read through initKindDataOver().
     */
    private AtomicBoolean initKindDataOver = new AtomicBoolean(false);
    /**
     * Created lazily by getInstance and kept for the process.
     */
    private static VodTagHelper instance;

    /**
     * The one helper of the process.
     */
    public static synchronized VodTagHelper getInstance() {
        // The synchronized method means two first callers cannot create two helpers.
        if (instance == null) instance = new VodTagHelper();
        return instance;
    }

    /**
     * Callers can poll this to learn whether kinds are ready; it is false again for the length of
     * each scanKinds run that reaches the database.
     */
    public boolean initKindDataOver() {
        return initKindDataOver.get();
    }
    /**
     * Fetches one page of movies from the server for cfg, stores it, updates cfg's paging fields
     * and emits the parsed page; scanMovies calls it when the database cannot answer.
     */
    private Observable<List<VodMovie>> scanMoviesFromSer(final AppManagerBase manager,final Context context,final VodQuery cfg) {
        return Observable.create((ObservableEmitter<List<VodMovie>> emitter) -> {
            String ret;
            VodTagDBMgr tagDBMgr = VodTagDBMgr.Ins();
            // A changed query drops the rows stored under its queryJson and restarts paging, so
            // the request built from cfg below starts again from page one.
            if (cfg.changed) {
                tagDBMgr.clearMoviesDatas(cfg.queryJson);
                cfg.pageNo = 1;
                cfg.pageIndex = 0;
                cfg.total = 0;
                cfg.offset = 0;
            }
            // scanType 1 selects the search request, 2 the voice request, and any other value the
            // plain list request; each returns the raw body as a string.
            switch (cfg.scanType) {
                case 1:
                    ret = VodTagFuns.getSearchListRawDatas(context, cfg);
                    break;

                case 2:
                    ret = VodTagFuns.getVoiceListRawDatas(context, cfg);
                    break;

                default:
                    ret = VodTagFuns.getListRawDatas(context, cfg);
                    break;
            }
            // A scan disposed while its answer came (a newer one took over the shared query) leaves
            // the query's paging to that one.
            if (emitter.isDisposed()) return;
            MovieTagParser movieTagParser = new MovieTagParser();
            List<VodMovie> vodMovies;
            if (!TextUtils.isEmpty(ret)) {
                // The page is stored before it is emitted, so a later scanMovies for the same
                // first page can be served from the database.
                vodMovies = movieTagParser.parse(ret, cfg);
                tagDBMgr.insertMovies(vodMovies);
                int parserCnt = vodMovies.size();
                // The server's total is capped by cfg.itemCount when that is positive: a total of
                // 45 with itemCount 30 gives offset 30.
                int offset = movieTagParser.getTotalCount();
                if (cfg.itemCount > 0) {
                    offset = Math.min(cfg.itemCount, offset);
                }
                // Reset paging when the query changed or the server's item count differs
                if (cfg.changed || (offset != cfg.offset)) {
                    cfg.offset = offset;
                    cfg.pageNo = 1;
                    cfg.pageIndex = 0;
                    // The page total rounds up: offset 45 with count 20 gives 45 / 20 = 2,
                    // remainder 5, so total becomes 3; a count of 0 or less leaves total
                    // untouched.
                    if (cfg.count > 0) {
                        cfg.total = offset / cfg.count;
                        if (offset % cfg.count != 0) {
                            cfg.total++;
                        }
                    }
                    cfg.changed = false;
                }
                // pageIndex counts the movies received so far, so two pages of 20 leave it at 40;
                // it was set back to 0 above whenever paging was reset.
                cfg.pageIndex += parserCnt;
                if (!emitter.isDisposed()) {
                    emitter.onNext(vodMovies);
                    emitter.onComplete();
                }
            } else {
                // An empty body becomes an error, which retryWhen hands to RetryWithDelay to
                // decide whether the whole block, request included, runs again.
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable());
                }
            }

        }).retryWhen(new RetryWithDelay()).subscribeOn(Schedulers.io());
    }

    /**
     * Requests the topic list, caches the raw answer when caching is on, and emits the topics read
     * from data.data_list; the stream has no subscribeOn, so it runs on the subscribing thread.
     */
    public Observable<List<VodTopic>> getTopics(final Context context,final VodQuery cfg) {
        return Observable.create((ObservableEmitter<List<VodTopic>> emitter) -> {

            String ret = VodTagFuns.getTopicsRawDatas(context, cfg);
            if (CacheStorage.isEnabled(context)) {
                // The same class lock guards the cache writes in scanKinds and getTopicMovies, so
                // writes from these streams do not interleave.
                synchronized (CacheStorage.class) {
                    if (context != null) {
                        // Only a non-empty answer replaces topics.json, so a failed request keeps
                        // the last cached list.
                        if (!TextUtils.isEmpty(ret)) {
                            File cacheFile = CacheStorage.getFile(context, "topics.json");
                            CacheStorage.write(cacheFile, ret);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(ret)) {
                JsonObject jObj = JsonHelper.getAsObject(ret);
                jObj = JsonHelper.getAsObject(jObj, "data");
                JsonArray jArr = JsonHelper.getAsArray(jObj, "data_list");
                // A missing data_list counts as zero items, which emits an empty list rather than
                // an error.
                int cnt = (jArr == null) ? 0 : jArr.size();
                int i;
                JsonObject jItem;
                List<VodTopic> topics = new ArrayList<>();
                // The loop also ends once emitter.isDisposed() returns true. The topics collected up to
                // that point are still passed to emitter.onNext below.
                for (i = 0; i < cnt && !emitter.isDisposed(); i++) {
                    jItem = jArr.get(i).getAsJsonObject();
                    VodTopic topic = new VodTopic();
                    // topic_id is read as a number and stored as text: 12 becomes "12".
                    topic.setTopicId(String.valueOf(JsonHelper.getAsInt(jItem, "topic_id")));
                    topic.setTopicEn(JsonHelper.getAsString(jItem, "topic_en"));
                    topic.setTopicSub(JsonHelper.getAsString(jItem, "topic_sub"));
                    topic.setTopicPic(JsonHelper.getAsString(jItem, "topic_pic"));
                    topic.setTopicPicThumb(JsonHelper.getAsString(jItem, "topic_pic_thumb"));
                    topic.setTopicType(JsonHelper.getAsString(jItem, "topic_type"));
                    topic.setTopicReMarks(JsonHelper.getAsString(jItem, "topic_remarks"));
                    topic.setTopicRelVod(JsonHelper.getAsString(jItem, "topic_rel_vod"));
                    topic.setName(JsonHelper.getAsString(jItem, "name"));
                    topics.add(topic);
                }
                emitter.onNext(topics);
            } else {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable());
                }
            }
        }).retryWhen(new RetryWithDelay());
    }

    /**
     * Empties every table of the database that getDataDB returns, on an io thread, and then emits
     * true.
     */
    public Observable<Boolean> init() {
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            VodTagDBMgr tagDBMgr = VodTagDBMgr.Ins();
            tagDBMgr.deleteAllForDB(tagDBMgr.getDataDB());
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Prefixes a relative path with base. With base "B", "a.jpg" and "/a.jpg" both give "B/a.jpg",
     * while any src starting with "http" is returned as is. An empty or null base or src returns
     * src unchanged.
     */
    public String makeAbsUrl(String base, String src) {
        if (!TextUtils.isEmpty(base) && !TextUtils.isEmpty(src)) {
            if (!src.startsWith("http")) {
                if (!src.startsWith("/")) {
                    src = "/" + src;
                }
                src = base + src;
            }
        }
        return src;
    }

    /**
     * Builds the server's voice search index in two phases and emits a progress text at each step.
     * Request type 1 downloads the full title list into a file, and request type 2 then sends
     * search terms for each title, one request per title. vodCfg is changed in place: its
     * voiceCfg, searchTypeMode and tag keep the last title's values once the run ends.
     */
    public Observable<String> refreshSerVoiceDatas(final Context context,final VodQuery vodCfg) {
        return Observable.create((ObservableEmitter<String> emitter) -> {
            String tip = context.getString(R.string.voice_downloading);
            emitter.onNext(tip);
            ResponseBody rawStream;
            int total;
            VodVoiceCfg voiceCfg = new VodVoiceCfg();
            voiceCfg.setVoiceRequestType(1);
            // The new VodVoiceCfg is attached to vodCfg before the stream request, since that
            // request reads its settings from vodCfg.
            vodCfg.voiceCfg = voiceCfg;
            rawStream = VodTagFuns.getVoiceListRawDatasStream(context, vodCfg);
            if (rawStream != null) {
                if (!emitter.isDisposed()) {
                    tip = context.getString(R.string.voice_get_data_ok);
                    emitter.onNext(tip);
                }
                // Save the downloaded list to a local file before parsing it
                File file = new File(context.getFilesDir(), "src_vod_datas.txt");
                try (BufferedInputStream bis = new BufferedInputStream(rawStream.byteStream());
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[1024];
                    int ret;
                    while ((ret = bis.read(buf)) > 0) {
                        fos.write(buf, 0, ret);
                    }
                    fos.flush();
                }
                InputStreamReader reader = new InputStreamReader(new FileInputStream(file));
                JsonObject jObj = JsonHelper.getAsObject(reader);
                reader.close();
                jObj = JsonHelper.getAsObject(jObj, "data");
                JsonArray jArr = JsonHelper.getAsArray(jObj, "data_list");
                // A missing data_list and an empty one each get their own tip; both then reach the
                // onComplete below without an error.
                if (jArr == null) {
                    tip = context.getString(R.string.voice_get_data_fmt_err);
                    emitter.onNext(tip);
                } else if (jArr.isEmpty()) {
                    tip = context.getString(R.string.voice_get_data_empty);
                    emitter.onNext(tip);
                } else {
                    // Switching the shared voiceCfg to type 2 makes each getVoiceListRawDatas call
                    // in the loop below a per-title request.
                    voiceCfg.setVoiceRequestType(2);
                    total = jArr.size();
                    tip = context.getString(R.string.voice_handle_total, total);
                    emitter.onNext(tip);
                    List<String> terms = new ArrayList<>();
                    List<String> directorActors = new ArrayList<>();
                    StringBuilder joinBuilder = new StringBuilder();
                    int i, j, length, id;
                    String[] parts;
                    JsonObject item;
                    String name;
                    String word;
                    for (i = 0; i < total; i++) {
                        // Disposal completes the stream and leaves the loop at the next title, so
                        // a title already in progress still finishes its request.
                        if (emitter.isDisposed()) {
                            emitter.onComplete();
                            break;
                        }
                        item = jArr.get(i).getAsJsonObject();
                        name = JsonHelper.getAsString(item, "vod_name");
                        // Titles with no vod_name are skipped entirely, including their progress
                        // tip, so the count shown can jump, for example from 3 to 5 of 50.
                        if (!TextUtils.isEmpty(name)) {
                            // terms gathers the name, English name, vod_name_ms and each
                            // "/"-separated part of vod_sub, and each toTerms result is merged
                            // into the running list.
                            terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, name, true), terms);
                            word = JsonHelper.getAsString(item, "vod_name_en");
                            if (!TextUtils.isEmpty(word)) {
                                terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, word, true), terms);
                            }
                            word = JsonHelper.getAsString(item, "vod_name_ms");
                            if (!TextUtils.isEmpty(word)) {
                                terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, word, true), terms);
                            }
                            word = JsonHelper.getAsString(item, "vod_sub");
                            if (!TextUtils.isEmpty(word)) {
                                parts = word.split("/");
                                length = parts.length;
                                for (j = 0; j < length; j++) {
                                    terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, parts[j], true), terms);
                                }
                            }
                            // directorActors starts as a copy of the title terms and then gains
                            // each comma-separated director and actor, so "A,B" in vod_actor adds
                            // two entries built with toTerms' last argument false.
                            directorActors.addAll(terms);
                            word = JsonHelper.getAsString(item, "vod_director");
                            if (!TextUtils.isEmpty(word)) {
                                parts = word.split(",");
                                length = parts.length;
                                for (j = 0; j < length; j++) {
                                    directorActors = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, parts[j], false), directorActors);
                                }
                            }
                            word = JsonHelper.getAsString(item, "vod_actor");
                            if (!TextUtils.isEmpty(word)) {
                                parts = word.split(",");
                                length = parts.length;
                                for (j = 0; j < length; j++) {
                                    directorActors = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, parts[j], false), directorActors);
                                }
                            }

                            id = JsonHelper.getAsInt(item, "vod_id");
                            // The title's vod_id and name ride on vodCfg into the request below,
                            // next to the two joined term strings held by voiceCfg.
                            vodCfg.searchTypeMode = id;
                            vodCfg.tag = name;
                            // joinBuilder is shared by both joinTerms calls.
                            voiceCfg.setSearchName(SearchTermUtils.joinTerms(terms, terms.size(), joinBuilder));
                            voiceCfg.setSearchNameDirectorActor(SearchTermUtils.joinTerms(directorActors, directorActors.size(), joinBuilder));
                            // Both lists are emptied after joining so the next title starts from
                            // nothing; the joined strings were built before this point.
                            terms.clear(); directorActors.clear();

                            // Only the request itself matters here, since its answer is not read.
                            VodTagFuns.getVoiceListRawDatas(context, vodCfg);
                            if (!emitter.isDisposed()) {
                                // The tip counts from one: the third title of 50 reports 3 and 50.
                                tip = context.getString(R.string.voice_handle_progress, i + 1, total);
                                emitter.onNext(tip);
                            }
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            } else {
                // A null stream emits the error tip and then fails, so a retry runs the whole
                // block again from the first downloading tip.
                if (!emitter.isDisposed()) {
                    tip = context.getString(R.string.voice_get_data_err);
                    emitter.onNext(tip);
                    emitter.onError(new Throwable());
                }
            }
        }).retryWhen(new RetryWithDelay()).subscribeOn(Schedulers.io());
    }

    /**
     * Ensures the kind list is in the database and reports true once it is. A stored, non-empty
     * list is reused unless forceReq is set; otherwise the kinds are fetched, cached, parsed and
     * stored.
     */
    public Observable<Boolean> scanKinds(final AppManagerBase manager, final Context context,final VodQuery cfg,final boolean forceReq) {
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // With no manager, the block completes without emitting and leaves initKindDataOver
            // unchanged.
            if (null == manager) {
                emitter.onComplete();
                return;
            }
            // Clearing the flag first means readers see false for as long as this run lasts.
            initKindDataOver.set(false);
            VodTagDBMgr tagDBMgr = VodTagDBMgr.Ins();
            List<VodKind> kinds = tagDBMgr.queryKinds();
            // When kinds are already stored and forceReq is false, the stored kinds stand: the flag
            // is set again and true emitted without a request.
            if (forceReq || (null == kinds || kinds.isEmpty())) {
                // The stored kinds are dropped before the request, so if it fails the table stays
                // empty, and a retry finds no kinds and requests again even when forceReq is
                // false.
                tagDBMgr.clearKindDatas();
                tagDBMgr.clearKindCache();
                String ret = VodTagFuns.getTagsRawDatas(context, cfg);
                if (CacheStorage.isEnabled(context)) {
                    synchronized (CacheStorage.class) {
                        if (context != null) {
                            // The raw answer is cached before parsing, so the cache file is
                            // written even when parsing yields no kinds.
                            if (!TextUtils.isEmpty(ret)) {
                                File cacheFile = CacheStorage.getFile(context, "key_data.json");
                                CacheStorage.write(cacheFile, ret);
                            }
                        }
                    }
                }
                kinds = KindTagParser.parse(context, ret);
                if (!kinds.isEmpty()) {
                    tagDBMgr.insertKinds(kinds);
                    initKindDataOver.set(true);
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    // An empty parse becomes an error so that RetryWithDelay can run the block
                    // again; the flag stays false.
                    emitter.onError(new Throwable());
                }
            } else {
                initKindDataOver.set(true);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).retryWhen(new RetryWithDelay());
    }

    public void release() {
    }

    /**
     * Emits the device's overall download rate as text once a second on an io thread until
     * disposed.
     */
    public Observable<String> scanMediaStreamSpeed() {
        return Observable.create((ObservableEmitter<String> emitter) -> {
            long prevTime = 0, prevRxBytes = 0, curTime, curRxBytes, downSpeed;
            StringBuilder speedStrBuilder = new StringBuilder();
            DecimalFormat speedFormat = new DecimalFormat("#.##");
            // Emit the download speed once per second until disposed
            while (!emitter.isDisposed()) {
                // getTotalRxBytes counts bytes received on all interfaces, so the figure covers
                // all traffic, not only playback.
                curRxBytes = TrafficStats.getTotalRxBytes();
                curTime = System.currentTimeMillis();
                // With no new bytes or no time passed, the builder keeps its last text and that
                // text is emitted again; the first pass measures against zero baselines, so it
                // covers all bytes received and the whole clock value rather than one second.
                if (curRxBytes != prevRxBytes && curTime != prevTime) {
                    speedStrBuilder.setLength(0);
                    // The bytes per millisecond are truncated to whole numbers first. For
                    // 2,048,000 bytes in 1000 ms: 2048 bytes per ms, times 1000 gives 2,048,000
                    // bytes per second, and dividing by 1024 gives 2000 KB/s.
                    downSpeed = ((curRxBytes - prevRxBytes) / (curTime - prevTime)) * 1000 / 1024;
                    // From 1000 KB/s up the value is shown in MB with at most two decimals: 2000 /
                    // 1024.0 is about 1.953, shown as "1.95MB/S".
                    if (downSpeed >= 1000) {
                        speedStrBuilder.append(speedFormat.format(downSpeed / 1024.0));
                        speedStrBuilder.append("MB/S");
                    } else {
                        speedStrBuilder.append(downSpeed);
                        speedStrBuilder.append("KB/S");
                    }
                }
                prevTime = curTime;
                prevRxBytes = curRxBytes;
                emitter.onNext(speedStrBuilder.toString());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException disposed) {
                    // disposing the feed interrupts its sleep: the feed ends there
                    return;
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the movies for cfg's query from the database and, when that cannot answer, switches to
     * scanMoviesFromSer; both steps run on an io thread.
     */
    public Observable<List<VodMovie>> scanMovies(final AppManagerBase manager, final Context context,final VodQuery cfg) {
        return Observable.create((ObservableEmitter<List<VodMovie>> emitter) -> {
            // buildQuery gives the key under which the movies for this query are stored.
            String query = cfg.buildQuery();
            VodTagDBMgr tagDBMgr = VodTagDBMgr.Ins();
            // The local database is read first. Only an empty result, a changed query or a later
            // page leads to the server request in the step that follows.
            List<VodMovie> vodMovies = tagDBMgr.queryMovies(query, 0, 0);
            if (!emitter.isDisposed()) {
                emitter.onNext(vodMovies);
            }
        }).flatMap(vodMovies -> {
            // Fall back to the server when nothing is cached locally; the cached rows are the
            // first page of the unchanged query, so a changed query or a later page asks the server
            return vodMovies.isEmpty() || cfg.changed || cfg.pageNo > 1 ? scanMoviesFromSer(manager, context, cfg) : Observable.just(vodMovies);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the title, with its play position, progress and reMarks, as the newest history entry
     * (a title already in the history moves to the top), then emits it.
     */
    public Observable<VodMovie> saveHistory(final Context context, final VodMovie movie) {
        // The stream has no subscribeOn, so the database write runs on the subscribing thread.
        return Observable.create((ObservableEmitter<VodMovie> emitter) -> {
            VodTagDBMgr.Ins().insertHistoryMovie(movie);
            if (!emitter.isDisposed()) {
                emitter.onNext(movie);
                emitter.onComplete();
            }
        });
    }

    /**
     * Looks up the stored play URL for the movie's current play position, restores its progress
     * from the play cache, and emits it on an io thread.
     */
    public Observable<VODPlayUrl> scanPlayUrl(final VodMovie movie) {
        return Observable.create((ObservableEmitter<VODPlayUrl> emitter) -> {
            VodTagDBMgr tagDBMgr = VodTagDBMgr.Ins();
            // The block expects a row here; a null result would throw on the next line, and RxJava
            // delivers an exception thrown inside create as onError.
            VODPlayUrl url = tagDBMgr.queryPlayUrl(movie.getVodId(), movie.getPlayPos());
            VODPlayUrl cachedUrl = tagDBMgr.queryCachePlayUrl(url.getVodId(), url.getUrl());
            if (null != cachedUrl) {
                // Only the progress is taken from the cached entry, matched by vod id and URL, so
                // a URL played before resumes where it stopped.
                url.setPlayProgress(cachedUrl.getPlayProgress());
            }
            tagDBMgr.detachPlayUrls();
            if (!emitter.isDisposed()) {
                emitter.onNext(url);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches a title's detail and rebuilds its stored play URLs, subtitles and related titles,
     * then emits a VODDetail that carries the play URLs and subtitle languages.
     */
    public Observable<VODDetail> scanVODTagDetail(final AppManagerBase manager, final Context context,final VodMovie movie,final VodQuery cfg) {
        return Observable.create((ObservableEmitter<VODDetail> emitter) -> {
            VodTagDBMgr tagDBMgr = VodTagDBMgr.Ins();
            int vodId = movie.getVodId();

            // The title's old play URLs and subtitles are deleted before the request, so after a
            // failed request none are stored until a retry succeeds.
            tagDBMgr.deletePlayUrls(vodId);
            tagDBMgr.deleteVodTagSubs(vodId);

            // The request identifies the title through cfg.searchTypeMode, which keeps this vod id
            // after the call.
            cfg.searchTypeMode = vodId;
            String result = VodTagFuns.getVideosRawDatas(context, cfg);
            if (TextUtils.isEmpty(result)) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable(""));
                }
                return;
            }
            int length;
            JsonObject resultJson = JsonHelper.getAsObject(result);
            JsonObject dataJson = JsonHelper.getAsObject(resultJson, "data");
            JsonObject mapJson = JsonHelper.getAsObject(dataJson, "data_map");
            JsonArray playUrlsJson = JsonHelper.getAsArray(mapJson, "play_url");
            JsonArray vodRelVodJson;
            JsonArray subsJson;
            String url;
            VODDetail detail;
            // Without at least one play URL the detail counts as a failure and goes to
            // RetryWithDelay, and no subtitles or related titles are stored.
            if (playUrlsJson == null || playUrlsJson.isEmpty()) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable(""));
                }
            } else {
                List<VODPlayUrl> playUrls;
                JsonObject playUrlItem;
                VODPlayUrl playUrl;
                detail = new VODDetail();
                detail.setVodId(JsonHelper.getAsInt(mapJson,"vod_id"));
                detail.setTypeId(String.valueOf(JsonHelper.getAsInt(mapJson,"type_id_1")));
                detail.setTitle(JsonHelper.getAsString(mapJson,"name"));
                detail.setTitleEx(JsonHelper.getAsString(mapJson,"vod_sub"));
                detail.setContent(JsonHelper.getAsString(mapJson,"content"));
                detail.setImgUrl(JsonHelper.getAsString(mapJson,"vod_pic"));
                detail.setBgImgUrl(JsonHelper.getAsString(mapJson,"vod_pic_thumb"));
                detail.setHfImg(JsonHelper.getAsString(mapJson,"vod_pic_slide"));
                detail.setDirector(JsonHelper.getAsString(mapJson,"vod_director"));
                detail.setActor(JsonHelper.getAsString(mapJson,"vod_actor"));
                detail.setYear(JsonHelper.getAsString(mapJson,"vod_year"));
                detail.setvClass(JsonHelper.getAsString(mapJson,"vod_class"));
                detail.setvVserion(JsonHelper.getAsString(mapJson,"vod_version"));
                detail.setDuration(JsonHelper.getAsString(mapJson,"vod_duration"));
                detail.setScore(JsonHelper.getAsString(mapJson,"vod_score"));
                detail.setArea(JsonHelper.getAsString(mapJson,"vod_area"));
                detail.setLanguage(JsonHelper.getAsString(mapJson,"vod_lang"));
                detail.setvDesc(JsonHelper.getAsString(mapJson,"vod_remarks"));
                detail.setvState(JsonHelper.getAsString(mapJson,"vod_state"));
                detail.setVideoNum(JsonHelper.getAsInt(mapJson,"vod_serial"));
                detail.setVideoTotal(JsonHelper.getAsInt(mapJson,"vod_total"));

                int detailVodId = detail.getVodId();
                // Subtitle arrays are keyed "subtitles..." with the language code as the last two characters
                Pattern pattern = Pattern.compile("\\\"(subtitles.*?)\\\":");
                Matcher matcher = pattern.matcher(result);
                List<VodSub> subs = new ArrayList<>();
                String subTitlesTypeKey, lang;
                List<String> langs = new ArrayList<>();
                while (matcher.find()) {
                    // The pattern has one group, so this is the captured key text between the
                    // quotes.
                    subTitlesTypeKey = matcher.group(matcher.groupCount());
                    subsJson = JsonHelper.getAsArray(mapJson, subTitlesTypeKey);
                    length = subsJson == null ? 0 : subsJson.size();
                    if (length <= 0) {
                        continue;
                    }
                    // The language is the key's last two characters: a key ending in "zh" becomes
                    // zh-CN, one ending in "tw" becomes zh-TW, and one ending in "en" stays "en".
                    lang = (subTitlesTypeKey.length() < 2) ? "" : subTitlesTypeKey.substring(subTitlesTypeKey.length() - 2, subTitlesTypeKey.length());
                    if (TextUtils.isEmpty(lang)) {
                        continue;
                    }

                    if (lang.equalsIgnoreCase("zh")) {
                        lang = "zh-CN";
                    } else if (lang.equalsIgnoreCase("tw")) {
                        lang = "zh-TW";
                    }

                    // langs keeps each language once, in first-seen order, even when several keys
                    // give the same language.
                    if (!langs.contains(lang)) {
                        langs.add(lang);
                    }
                    for (int i = 0; i < length; i++) {
                        JsonObject j = subsJson.get(i).getAsJsonObject();
                        // subTitlesTypeKey is reused here for the entry's setOrder text, which
                        // must parse as an integer, since a non-number throws and fails the whole
                        // block.
                        subTitlesTypeKey = JsonHelper.getAsString(j,"setOrder");
                        url = JsonHelper.getAsString(j,"play_subtitle");
                        if (TextUtils.isEmpty(subTitlesTypeKey) || TextUtils.isEmpty(url)) {
                            continue;
                        }
                        VodSub sub = new VodSub();
                        sub.setAssociatedNo(Integer.parseInt(subTitlesTypeKey));
                        sub.setUrl(url);
                        sub.setLang(lang);
                        sub.setVodId(detailVodId);
                        subs.add(sub);
                    }
                }
                tagDBMgr.insertVodTagSubs(subs);
                detail.setSubLangs(langs);

                length = playUrlsJson.size();
                playUrls = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    playUrlItem = playUrlsJson.get(i).getAsJsonObject();
                    // The same variables are reused: subTitlesTypeKey holds setOrder and lang
                    // holds the episode title; entries missing any of the three fields are
                    // skipped.
                    subTitlesTypeKey = JsonHelper.getAsString(playUrlItem,"setOrder");
                    lang = JsonHelper.getAsString(playUrlItem,"title");
                    url = JsonHelper.getAsString(playUrlItem,"play_url");
                    if (TextUtils.isEmpty(subTitlesTypeKey) || TextUtils.isEmpty(lang)
                            || TextUtils.isEmpty(url)) {
                        continue;
                    }
                    playUrl = new VODPlayUrl();
                    playUrl.setUrl(url);
                    playUrl.setTitle(lang);
                    // urlIndex is the entry's position in the JSON array, skipped entries
                    // included, so dropping entry 1 leaves indexes 0 and 2.
                    playUrl.setUrlIndex(i);
                    // New rows start with no progress; scanPlayUrl later copies any cached
                    // progress onto the URL being played.
                    playUrl.setPlayProgress(0);
                    playUrl.setPlayTotalProgress(0);
                    playUrl.setVodId(detailVodId);
                    playUrl.setOrder(Integer.parseInt(subTitlesTypeKey));
                    playUrls.add(playUrl);
                }
                tagDBMgr.insertPlayUrls(playUrls);
                detail.setPlayUrlNum(playUrls.size());
                detail.setPlayUrls(playUrls);

                vodRelVodJson = JsonHelper.getAsArray(mapJson, "vod_rel_vod");
                length = vodRelVodJson == null ? 0 : vodRelVodJson.size();
                List<VodMovie> relvods = new ArrayList<>(length);
                VodMovie relvod;
                for (int i = 0; i < length; i++) {
                    // Related titles are parsed against cfg.queryJson and stored among the movies;
                    // entries the parser rejects come back null and are left out.
                    relvod = MovieTagParser.parseMovie(vodRelVodJson.get(i), cfg.queryJson);
                    if (null != relvod) {
                        relvods.add(relvod);
                    }
                }
                tagDBMgr.insertMovies(relvods);

                if (!emitter.isDisposed()) {
                    emitter.onNext(detail);
                    emitter.onComplete();
                }
            }
        }).retryWhen(new RetryWithDelay()).subscribeOn(Schedulers.io());
    }

    /**
     * Requests the movies of one topic, caches the raw answer together with its query key when
     * caching is on, and emits the parsed list on the subscribing thread with no retry.
     */
    public Observable<List<VodMovie>> getTopicMovies(final Context ctx,final VodQuery cfg) {
        return Observable.create((ObservableEmitter<List<VodMovie>> emitter) -> {
            String ret = VodTagFuns.getTopicMoviesRawDatas(ctx, cfg);
            if (CacheStorage.isEnabled(ctx)) {
                String queryKey = cfg.buildQuery();
                synchronized (CacheStorage.class) {
                    if (ctx != null) {
                        if (!TextUtils.isEmpty(queryKey)) {
                            if (!TextUtils.isEmpty(ret)) {
                                // The file holds a single "data" entry, so each save replaces the
                                // topic stored before, whatever its query key.
                                JSONObject caches = CacheStorage.readJsonObject(CacheStorage.getFile(ctx, "topic_movies.json"));
                                JSONObject json = null;
                                try {
                                    json = new JSONObject();
                                    json.put("queryKey", queryKey);
                                    json.put("json", ret);
                                    // A JSONException leaves caches as it was read, and it is
                                    // written back unchanged.
                                    caches.put("data", json);
                                } catch (JSONException e) {
                                }
                                CacheStorage.write(CacheStorage.getFile(ctx, "topic_movies.json"), caches.toString());
                            }
                        }
                    }
                }
            }

            // The raw answer is also written to a fixed path on shared storage before it is
            // parsed.
            Utils.saveFileContentForPath("/sdcard/vod_topic_movies.txt", ret);
            List<VodMovie> vodMovies = TopicMovieTagParser.parse(ret, cfg);
            if (!emitter.isDisposed()) {
                emitter.onNext(vodMovies);
            }
        });
    }
}
