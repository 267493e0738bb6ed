package com.xh.business_module.arouter;

/**
 * Told the reading tool's state (1 open, 2 closed, 3 hidden, 4 closed with material, 5 hidden with
 * material) and how many students have handed in.
 */
public interface OnReadingStatusListener {
    void onSubmitNum(int submitNum, int totalNum, int questionId, String questionSN, int resultCount);

    void doStatus(String toolsId, int status);
}
