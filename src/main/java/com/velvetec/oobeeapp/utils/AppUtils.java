/*
 * Splits a comma-separated port string into ints, skipping entries that do not parse; any other
 * failure, such as a null input, returns an empty array.
 */
package com.velvetec.oobeeapp.utils;

import java.util.ArrayList;

public class AppUtils {

    public static int[] getServerPort(String ports) {
        try {
            // Spaces are removed before splitting, so " 80, abc,8080" becomes "80,abc,8080", then
            // ["80","abc","8080"], and the result is [80, 8080].
            String[] portTexts = ports.trim().replace(" ", "").split(",");
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < portTexts.length; i++) {
                try {
                    int port = Integer.parseInt(portTexts[i]);
                    list.add(port);
                } catch (NumberFormatException e) {
                }
            }
            int[] serverPorts = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                serverPorts[i] = list.get(i);
            }
            return serverPorts;
        } catch (Exception e) {
            return new int[0];
        }
    }
}
