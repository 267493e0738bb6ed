/*
 * Multiple-choice answer sheet in which each row is one question and its list holds the option
 * texts picked so far. Binding colours an option cell one colour when its text is in the row's
 * list and white otherwise. Tapping an option toggles that text, refreshes all rows and reports to
 * the callback whether every question has a pick. setTopicNum resizes the list to the question
 * count, and getAnswers sorts each pick list in place and keys it by row index.
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.teasynplayer_module.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DotChoiceAdapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {
    private TextView tvIndex, tvA, tvB, tvC, tvD;
    /**
     * Replaced by the constructor argument, so rows added or removed here change the caller's own
     * list.
     */
    private List<List<String>> answers = new ArrayList<>();
    private IItemClickCallback iItemClickCallback;

    public DotChoiceAdapter(List<List<String>> answers) {
        super(R.layout.adapter_dot_choice, answers);
        this.answers = answers;
    }

    @Override
    protected void convert(final BaseViewHolder helper, List<String> item) {
        tvIndex = helper.getView(R.id.tv_index);
        // Numbering is one-based, so position 0 shows "1.".
        tvIndex.setText(helper.getAdapterPosition() + 1 + ".");
        tvA = helper.getView(R.id.tv_a);
        tvB = helper.getView(R.id.tv_b);
        tvC = helper.getView(R.id.tv_c);
        tvD = helper.getView(R.id.tv_d);

        // The option value is whatever text the cell shows, and it counts as picked only when the
        // row's list contains that exact string, matched case-sensitively.
        int colorResA = item.contains(tvA.getText().toString()) ? R.color.color_22A565 : R.color.white;
        tvA.setTextColor(Utils.getColor(colorResA));
        int colorResB = item.contains(tvB.getText().toString()) ? R.color.color_22A565 : R.color.white;
        tvB.setTextColor(Utils.getColor(colorResB));
        int colorResC = item.contains(tvC.getText().toString()) ? R.color.color_22A565 : R.color.white;
        tvC.setTextColor(Utils.getColor(colorResC));
        int colorResD = item.contains(tvD.getText().toString()) ? R.color.color_22A565 : R.color.white;
        tvD.setTextColor(Utils.getColor(colorResD));

        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(helper.getAdapterPosition(), tvA.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(helper.getAdapterPosition(), tvB.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(helper.getAdapterPosition(), tvC.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(helper.getAdapterPosition(), tvD.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Positions outside the list are ignored, including the -1 a holder reports once it is no
     * longer bound. Tapping the same option twice adds it and then removes it, so ["A"] becomes
     * ["A","B"] and then ["A"] again. The refresh runs before the callback so the colours already
     * match the data.
     */
    private void itemClick(int position, String item) {
        if (answers != null && position >= 0 && answers.size() > position) {
            List<String> list = answers.get(position);
            if (list.contains(item)){
                list.remove(item);
            }else {
                list.add(item);
            }
            notifyDataSetChanged();
            if (iItemClickCallback != null) {
                iItemClickCallback.isAllSetAnswer(isPass());
            }
        }
    }

    /**
     * Removes the last row or appends an empty one, one step per recursive call, and refreshes
     * when the size equals topicNum. For example, size 5 with topicNum 3 drops two trailing rows
     * and loses their picks, while size 1 with topicNum 3 appends two empty rows.
     */
    public void setTopicNum(int topicNum) {
        if (answers != null) {
            if (answers.size() > 0 && answers.size() > topicNum) {
                answers.remove(answers.size() - 1);
                setTopicNum(topicNum);
            }
            if (answers.size() < topicNum) {
                answers.add(new ArrayList<>());
                setTopicNum(topicNum);
            }
            if (answers.size() == topicNum) {
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Keys are zero-based row indexes, and empty or null lists are stored as they are. The
     * case-insensitive sort happens in place, so ["C","a"] becomes ["a","C"] in the backing rows
     * as well.
     */
    public Map<Integer, List<String>> getAnswers() {
        Map<Integer, List<String>> map = new HashMap<>();
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                List<String> answer = answers.get(i);
                if (answer != null && answer.size() > 0){
                    Collections.sort(answer, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return o1.compareToIgnoreCase(o2);
                        }
                    });
                }
                map.put(i, answer);
            }
        }
        return map;
    }

    /**
     * A row counts as answered when it holds at least one non-empty string. The result is true
     * only if every row is answered, so an empty row list gives true (0 == 0). For example, rows
     * ["A"], [], ["B"] give 2 of 3, which is false.
     */
    public boolean isPass() {
        boolean isPass = false;
        int selectNum = 0;
        if (answers != null && answers.size() > 0) {
            for (List<String> answer : answers) {
                boolean hasSelect = false;
                for (String sel : answer) {
                    if (!TextUtils.isEmpty(sel)) {
                        hasSelect = true;
                        break;
                    }
                }
                if (hasSelect) {
                    selectNum++;
                }
            }
        }
        isPass = selectNum == answers.size();
        return isPass;

    }

    public IItemClickCallback getiItemClickCallback() {
        return iItemClickCallback;
    }

    public void setiItemClickCallback(IItemClickCallback iItemClickCallback) {
        this.iItemClickCallback = iItemClickCallback;
    }

    public interface IItemClickCallback {
        void isAllSetAnswer(boolean isAll);
    }


}
