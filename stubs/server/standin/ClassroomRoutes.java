package standin;

/**
 * Stand-in endpoints for classrooms: create, edit, detail, time check; self-built groups (issue: create a classroom).
 */
class ClassroomRoutes {

    static void install(StandInServer server) {
    }
}
