/*
 * Answer-review option adapter that adds nothing to its parent and passes the list and question
 * position straight through.
 */
package com.sellenex.adapter;

import com.sellenex.pojo.BinForKaoShi;

import java.util.ArrayList;

//答案解析adapter：第p题的选项，标出用户选过的，与考试时的选项列表相同
public class ExamAnswerJieXiAdapter extends ExamKaoShiAdapter {

    public ExamAnswerJieXiAdapter(ArrayList<BinForKaoShi> list, int p) {
        super(list, p);
    }
}
