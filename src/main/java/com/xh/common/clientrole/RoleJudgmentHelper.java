package com.xh.common.clientrole;

/**
 * Which client this is. This build is the ordinary teacher app (com.xh.asctch), so it is none of
 * the other clients (BaiFenYun, YunKeTang, LianYunKe, the course maker and correct centres, the
 * simple app). Within it the role follows the classroom being entered: an assistant takes the
 * student side.
 */
public class RoleJudgmentHelper {
    private boolean assistant;

    private static class Holder {
        private static final RoleJudgmentHelper INSTANCE = new RoleJudgmentHelper();
    }

    public static RoleJudgmentHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** Set when a classroom is entered: true when the user is an assistant in it. */
    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public boolean isTeacherClient() {
        return !assistant;
    }

    public boolean isStudentClient() {
        return assistant;
    }

    public boolean isBaiFenYunApp() {
        return false;
    }

    public boolean isYunKeTangApp() {
        return false;
    }

    public boolean isLianYunKeApp() {
        return false;
    }

    public boolean isCourseMakerCenter() {
        return false;
    }

    public boolean isCorrectCenter() {
        return false;
    }

    public boolean isSimpleApp() {
        return false;
    }
}
