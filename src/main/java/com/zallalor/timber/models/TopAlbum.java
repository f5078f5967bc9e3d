/*
 * Models the backend's top album list. data holds the entries, each with a name, an author, an
 * image and a playlist id in list_id. There are only getters, so instances are filled from
 * outside, not built here.
 */
package com.zallalor.timber.models;

import java.util.List;

/** The backend's top album list; each album's list_id is a YouTube playlist id. */
public class TopAlbum {

    private List<SubTopAlbum> data;

    public List<SubTopAlbum> getData() {
        return data;
    }

    public static class SubTopAlbum {
        private String name;
        private String author;
        private String image;
        private String list_id;

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getImage() {
            return image;
        }

        public String getList_id() {
            return list_id;
        }
    }
}
