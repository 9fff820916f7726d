/*
 * Sets the teacher main layout and puts a TeacherMainFragment into fl_container only when
 * findFragment finds none, so a recreated activity does not add a second one.
 */
package com.prideren.leparent.module.teacher;

import android.os.Bundle;

import com.prideren.leparent.R;
import com.prideren.leparent.base.BaseActivity;

public class TeacherMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_activity_main);

        if (findFragment(TeacherMainFragment.class) == null) {
            loadRootFragment(R.id.fl_container, TeacherMainFragment.newInstance());
        }
    }
}
