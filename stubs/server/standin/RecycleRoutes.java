package standin;

/**
 * Stand-in endpoints for the recycle bin, the archive, classroom search and joining a classroom as
 * assistant (issue: start and home).
 */
class RecycleRoutes {

    static void install(StandInServer server) {
    }
}
