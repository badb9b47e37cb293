// Stand-in for Umeng share's com.umeng.socialize.shareboard.SnsPlatform: a share board entry
// (only its type is used by the app).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
