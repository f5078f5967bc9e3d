package com.zallalor.timber.models;

import java.util.ArrayList;
import java.util.List;

/** The backend's music categories; each lists the YouTube video ids it holds. */
public class Category {

    private List<SubCategory> data;

    public List<SubCategory> getData() {
        return data;
    }

    public static class SubCategory {
        private String name;
        /**
         * An ArrayList, so it can go straight into the string list extra that TopMusicListActivity
         * reads.
         */
        private ArrayList<String> video_ids;

        public String getName() {
            return name;
        }

        public ArrayList<String> getVideo_ids() {
            return video_ids;
        }
    }
}
