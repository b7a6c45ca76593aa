// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): asks for the camera and storage permissions
// that attachments need.
package com.getstream.sdk.chat.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    public static final int PERMISSIONS_REQUEST_CODE = 1001;

    public static void permissionCheck(Activity activity, Fragment fragment) {
        List<String> missing = new ArrayList<>();
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return;
        String[] request = missing.toArray(new String[0]);
        if (fragment != null) fragment.requestPermissions(request, PERMISSIONS_REQUEST_CODE);
        else activity.requestPermissions(request, PERMISSIONS_REQUEST_CODE);
    }
}
