// Stand-in for the app wall SDK's settings; the game sets none.
package com.ijoysoft.appwall;

public class AppWallParams {
}
