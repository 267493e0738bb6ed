/*
 * Keeps the subject list and the class filter list that the class screens read, in one shared
 * instance. requestSubjectOrClassInfo and requestAllSubject both call requestSubjects, which
 * parses the reply and may replace the subjects. Only the teacher's request then calls
 * loadClassFilters, which rebuilds the class list from the stored classes before the listener
 * hears success. Both lists are written and read under the instance's lock, and the getters return
 * copies, so callers can change what they get without touching the shared lists.
 */
package com.xh.communits;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.FilterItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The teacher's subjects ("abilities") and the filter choices of the class lists. Subjects come
 * from GET /api/v1/teachers/{uid}/subjects, or for every subject from
 * GET /api/v1/classrooms/share/subjects; both give data [{subjectName, subjectCode}]. The class
 * filter is built from the classes stored by the start request.
 */
public class FilterItemsAbilitiesHelper {

    public interface ICallBackSubjectListener {
        void success();

        void callBackHasError(int code, String msg);
    }

    public interface IFilterItemByCodeListener {
        void onResult(int position, String subjectName);
    }

    private final List<FilterItem> abilities = new ArrayList<>();
    private final List<FilterItem> filterItems = new ArrayList<>();
    // Type 1 lists the teacher's classrooms, as the import picker asks for.
    private final List<FilterItem> classTypeFilterItems = Arrays.asList(new FilterItem("全部课堂", 1, 0));
    // Types 0-2 are the list order sent to the server; -1 renames and -2 shares a folder.
    private final List<FilterItem> packageFilterItems = Arrays.asList(
            new FilterItem("按名称排序", 0, 0), new FilterItem("按创建时间排序", 1, 1),
            new FilterItem("按上课时间排序", 2, 2), new FilterItem("重命名", -1, 3), new FilterItem("分享", -2, 4));
    private boolean allSubjectsLoaded;

    private static class Holder {
        private static final FilterItemsAbilitiesHelper INSTANCE = new FilterItemsAbilitiesHelper();
    }

    public static FilterItemsAbilitiesHelper getInstance() {
        return Holder.INSTANCE;
    }

    private FilterItemsAbilitiesHelper() {
    }

    public void requestSubjectOrClassInfo(ICallBackSubjectListener listener) {
        // Locale.ROOT formats the user id in ASCII digits whatever the device language.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/subjects", ClassRoomConfig.getInstance().getUserId());
        requestSubjects(url, false, listener);
    }

    /**
     * Every subject, for roles that work across subjects; it replaces the teacher's own.
     */
    public void requestAllSubject(ICallBackSubjectListener listener) {
        requestSubjects("/api/v1/classrooms/share/subjects", true, listener);
    }

    private void requestSubjects(String url, boolean all, ICallBackSubjectListener listener) {
        // The reply body arrives as a String and is parsed by hand below.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String body) {
                        ArrayList<FilterItem> subjects = new ArrayList<>();
                        JSONObject json;
                        try {
                            json = new JSONObject(body);
                            JSONArray data = json.optJSONArray("data");
                            // A missing data array leaves the list empty instead of failing.
                            for (int i = 0; data != null && i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                // optString and optInt give empty text or 0 for a missing field,
                                // so an entry without a code still joins the list.
                                subjects.add(new FilterItem(item.optString("subjectName"), 1, item.optInt("subjectCode")));
                            }
                        } catch (Exception e) {
                            failedCallBack(-1, "数据异常");
                            return;
                        }
                        // The code is checked only after parsing, so a non-200 reply passes on the
                        // server's code and msg and leaves the stored subjects as they were.
                        if (json.optInt("code") != 200) {
                            failedCallBack(json.optInt("code"), json.optString("msg"));
                            return;
                        }
                        synchronized (FilterItemsAbilitiesHelper.this) {
                            // allSubjectsLoaded can only turn true, so once the full list has
                            // arrived a teacher's reply no longer overwrites it; e.g. full then
                            // teacher keeps the full list, and teacher then full also ends with
                            // the full list.
                            if (all || !allSubjectsLoaded) {
                                abilities.clear();
                                abilities.addAll(subjects);
                            }
                            allSubjectsLoaded |= all;
                        }
                        // The full-list request ends here; the teacher's request also refreshes
                        // the class filters, and its listener hears success only once that is
                        // done.
                        if (all) {
                            if (listener != null) {
                                listener.success();
                            }
                        } else {
                            loadClassFilters(listener);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (listener != null) {
                            listener.callBackHasError(code, msg);
                        }
                    }
                });
    }

    private void loadClassFilters(ICallBackSubjectListener listener) {
        new AbstractRxAsyncTask<ArrayList<FilterItem>>() {
            @Override
            protected ArrayList<FilterItem> call() {
                ArrayList<FilterItem> items = new ArrayList<>();
                // The first entry stands for all classes, with 0 for both numbers, ahead of the
                // stored classes.
                items.add(new FilterItem("全部班级", 0, 0));
                List<ClassDetail> classes = ClassDetailDaoHelper.getInstance().queryClassList();
                // The classes keep the order queryClassList gives them, and a null result leaves
                // only the first entry.
                for (int i = 0; classes != null && i < classes.size(); i++) {
                    ClassDetail detail = classes.get(i);
                    items.add(new FilterItem(detail.getClassName(), detail.getClassType(), (int) detail.getClassId()));
                }
                return items;
            }

            @Override
            protected void onResult(ArrayList<FilterItem> items) {
                // The new list replaces the old one whole, under the same lock the getters take,
                // so a reader sees either the old list or the new one.
                synchronized (FilterItemsAbilitiesHelper.this) {
                    filterItems.clear();
                    filterItems.addAll(items);
                }
                if (listener != null) {
                    listener.success();
                }
            }
        }.execute();
    }

    /**
     * The copy is taken under the lock, so the caller's list stays fixed while a later reply
     * replaces the shared one.
     */
    public synchronized ArrayList<FilterItem> getAbilities() {
        return new ArrayList<>(abilities);
    }

    public synchronized ArrayList<FilterItem> getFilterItems() {
        return new ArrayList<>(filterItems);
    }

    /**
     * The fixed lists are copied too, since an Arrays.asList list cannot grow and writes through
     * to its backing array.
     */
    public ArrayList<FilterItem> getClassTypeFilterItems() {
        return new ArrayList<>(classTypeFilterItems);
    }

    public ArrayList<FilterItem> getPackageFilterItems() {
        return new ArrayList<>(packageFilterItems);
    }

    /**
     * Position and name of the subject with this code, or -1 and null.
     */
    public synchronized void getFilterItemByCode(int code, IFilterItemByCodeListener listener) {
        // Searches in order and reports the first subject with the code; the listener runs under
        // the lock, before this method returns.
        for (int i = 0; i < abilities.size(); i++) {
            if (abilities.get(i).getCode() == code) {
                listener.onResult(i, abilities.get(i).getContent());
                return;
            }
        }
        listener.onResult(-1, null);
    }
}
