package com.velvetec.oobeeapp.utils;

import java.util.ArrayList;

public class AppUtils {

    public static int[] getServerPort(String ports) {
        try {
            String[] arr = ports.trim().replace(" ", "").split(",");
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < arr.length; i++) {
                try {
                    int port = Integer.parseInt(arr[i]);
                    list.add(port);
                } catch (NumberFormatException e) {
                }
            }
            int[] dummy = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                dummy[i] = list.get(i);
            }
            return dummy;
        } catch (Exception e) {
            return new int[0];
        }
    }
}
