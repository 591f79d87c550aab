/*
 * Holds one note: an int id plus title, content, edited and created strings, read and written
 * through getter and setter pairs. Each constructor fills only some fields; the rest keep Java
 * defaults, so id is 0 and the strings are null.
 */
package com.lanvenor.plus.brightnotes.objects;

public class Note {

    //private variables
    int _id;
    String _title;
    String _content;
    String _edited;
    String _created;

    // Empty constructor
    public Note(){

    }
    // constructor
    public Note(int id, String title, String content, String edited, String created){
        this._id = id;
        this._title = title;
        this._content = content;
        this._edited = edited;
        this._created = created;
    }

    /**
     * Leaves edited and created null, so code reading the dates must set them afterwards or handle
     * null.
     */
    public Note(int id, String title, String content){
        this._id = id;
        this._title = title;
        this._content = content;
    }

    // constructor
    public Note(String title, String content, String edited, String created){
        this._title = title;
        this._content = content;
        this._edited = edited;
        this._created = created;
    }

    /**
     * Leaves id at 0 and both date strings null until setID, setEdited and setCreated are called.
     */
    public Note(String title, String content){
        this._title = title;
        this._content = content;
    }

    public int getId(){
        return this._id;
    }

    public void setID(int id){
        this._id = id;
    }

    public String getTitle(){
        return this._title;
    }

    public void setTitle(String title){
        this._title = title;
    }

    public String getContent(){
        return this._content;
    }

    public void setContent(String content){
        this._content = content;
    }

    public String getEdited(){
        return this._edited;
    }

    public void setEdited(String edited){
        this._edited = edited;
    }

    public String getCreated(){
        return this._created;
    }

    public void setCreated(String created){
        this._created = created;
    }
}
