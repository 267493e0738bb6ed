package com.xh.common.clientrole;

/**
 * Which client this is. This build (com.xh.asctch) is the LianYunKe teacher app: it picks the
 * LianYunKe create rules (a create config exists only for the named clients), searches public
 * classrooms to assist in, and checks the lesson-package quota before creating. It is none of the
 * other clients (BaiFenYun, YunKeTang, the course maker and correct centres, the simple app).
 * Within it the role follows the classroom being entered: an assistant takes the student side.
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
        return true;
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
