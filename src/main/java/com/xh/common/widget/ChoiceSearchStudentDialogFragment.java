/*
 * Shows a dialog that lists student names and narrows the list as the user types. newInstance
 * stores the title and the student list in the fragment arguments, and onCreate reads both back
 * into the fields. onCreateView builds a title, a search box and a list in code, and every change
 * to the query refills the list adapter through fill. fill matches the query against each
 * student's name and letters, ignoring case.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xh.common.bean.StudentAnswerInfo;

import java.util.ArrayList;

/**
 * A titled list of student names with a search box that filters it by name or name letters.
 */
public class ChoiceSearchStudentDialogFragment extends DialogFragment {
    private String title;
    private ArrayList<StudentAnswerInfo> studentAnswerInfos = new ArrayList<>();

    /** The title and the list are kept in the arguments, so a recreated dialog shows them again. */
    public static ChoiceSearchStudentDialogFragment newInstance(ArrayList<StudentAnswerInfo> students, String title) {
        ChoiceSearchStudentDialogFragment fragment = new ChoiceSearchStudentDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        // setStudentAnswerInfos writes into the arguments through requireArguments, so it needs
        // the Bundle set just above.
        return fragment.setStudentAnswerInfos(students);
    }

    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> students) {
        // A null list becomes an empty one, so the field and the stored argument hold an empty
        // list rather than null.
        studentAnswerInfos = students == null ? new ArrayList<>() : students;
        requireArguments().putSerializable("students", studentAnswerInfos);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = requireArguments().getString("title");
        // Replaces the field with the list kept in the arguments; the cast is unchecked because
        // getSerializable returns a plain Serializable.
        studentAnswerInfos = (ArrayList<StudentAnswerInfo>) requireArguments().getSerializable("students");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        SearchView svSearch = new SearchView(getContext());
        svSearch.setQueryHint("搜索学生");
        ListView lvStudents = new ListView(getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        lvStudents.setAdapter(adapter);
        root.addView(tvTitle);
        root.addView(svSearch);
        root.addView(lvStudents);
        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already runs on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                fill(adapter, newText);
                return true;
            }
        });
        // An empty key is contained in every text, so the list starts out with every student.
        fill(adapter, "");
        return root;
    }

    private void fill(ArrayAdapter<String> adapter, String key) {
        adapter.clear();
        // The key is trimmed and lowercased, and so are names and letters, so " Li ", "li" and
        // "LI" match the same students; a student matches if either the name or the letters
        // contain the key, e.g. key "zs" matches letters "ZS" even when the name does not.
        String lowerKey = key.trim().toLowerCase();
        for (StudentAnswerInfo info : studentAnswerInfos) {
            String name = info.getStuName() == null ? "" : info.getStuName();
            String letters = info.getLetters() == null ? "" : info.getLetters().toLowerCase();
            if (name.toLowerCase().contains(lowerKey) || letters.contains(lowerKey)) {
                // Only the name is shown; a null name matched through its letters shows as an
                // empty row.
                adapter.add(name);
            }
        }
    }
}
