package standin;

/**
 * Stand-in endpoints for the micro-lesson player: mark points, narration rule choices, task detail (issue: micro-lesson player).
 */
class PlayerRoutes {

    static void install(StandInServer server) {
    }
}
