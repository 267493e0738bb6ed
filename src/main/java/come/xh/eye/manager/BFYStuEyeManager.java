package come.xh.eye.manager;

/**
 * Stand-in for the student side of eye care, which belongs to the students' app: the teacher's
 * app has nothing to watch or show for it.
 */
public class BFYStuEyeManager {

    private static class Holder {
        private static final BFYStuEyeManager INSTANCE = new BFYStuEyeManager();
    }

    public static BFYStuEyeManager getInstance() {
        return Holder.INSTANCE;
    }

    private BFYStuEyeManager() {
    }

    public void init() {
    }

    public void clearAll() {
    }
}
