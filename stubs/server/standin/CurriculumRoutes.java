package standin;

/**
 * Stand-in endpoints for shared courses and the resource library (issue: shared-course centre).
 */
class CurriculumRoutes {

    static void install(StandInServer server) {
    }
}
