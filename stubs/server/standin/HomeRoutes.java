package standin;

/**
 * Stand-in endpoints for start, tool menu, classroom lists, folders, copy, delete, archive, recycle bin, search, join (issue: start and home).
 */
class HomeRoutes {

    static void install(StandInServer server) {
    }
}
