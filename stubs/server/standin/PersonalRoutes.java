package standin;

/**
 * Stand-in endpoints for the teacher: nickname, authorities (issue: personal centre and settings).
 */
class PersonalRoutes {

    static void install(StandInServer server) {
    }
}
