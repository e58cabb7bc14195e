// Stand-in for the Umeng update SDK's UpdateResponse: an empty holder, since the stand-in
// update check never reports an available update.
package com.umeng.update;

public class UpdateResponse {
}
