/*
 * Stores app settings as strings in ParamStore, keyed by the int constants below. Plain values go
 * straight through readParam, writeParam and readParamOrDefault, and flags are stored as "1" or
 * "0". Object values (alarm, song history, radio list, add-radio page data) are turned into JSON,
 * and the getters rebuild them with Gson, falling back to a new default object when nothing usable
 * is stored. Each getter reads only the key its setter writes, so a getter and its setter must
 * keep using the same key and the same format.
 */
package com.brivano.utils;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.HistoricChansonsITunes;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Parametres;
import com.radios.radiolib.objet.UneRadio;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import app.radio2.RadioApi;
import app.remote.ParamStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Typed accessors over ParamStore's integer-keyed string store; each constant below is a storage
 * key, so changing a value orphans whatever was saved under the old key.
 */
public class MyBddParam extends ParamStore {

    /**
     * Keys must stay unique across the whole class, including the five declared at the bottom (0,
     * 2, 12, 13, 14); two accessors sharing a key would overwrite each other's data.
     */
    public static final int SEARCH_TEXT=1;
    public static final int NOM_CAT_SUB=3;
    public static final int DATE_MAJ_RADIO=4;
    public static final int JSON_PAGE_AJOUT=9;
    public static final int RADIO_JSON=5;
    public static final int COOKIE_MESSAGE=11;
    public static final int OBJ_ALARM=15;
    public static final int ONGLET_ORDER_SELECTED=17;
    public static final int SORT_BY=18;
    public static final int ORDER_BY=19;


    public MyBddParam(SQLiteDatabase db){
        super(db);
    }

    /**
     * Gson.fromJson returns null for null or empty input, so an unset key produces a default
     * ObjAlarm instead of null.
     */
    public ObjAlarm getAlarm(){
        Gson gson=new Gson();
        String param=readParam(OBJ_ALARM);
        ObjAlarm alarm=gson.fromJson(param,ObjAlarm.class);
        if(alarm==null){
            alarm=new ObjAlarm();
        }
        return alarm;
    }

    public void setAlarm(ObjAlarm alarm){
        Gson gson=new Gson();
        writeParam(OBJ_ALARM,gson.toJson(alarm));
    }

    public String getNomCatSub(){
        return readParam(NOM_CAT_SUB);
    }

    public void setNomCatSub(String v){
        writeParam(NOM_CAT_SUB,v);
    }

    public String getDateMajRadio(){
        return readParam(DATE_MAJ_RADIO);
    }

    /**
     * Calendar.MONTH is zero-based and the two numbers are joined with no separator: March 5 gives
     * month 2 and day 5, so "25"; January 25 gives "0" plus "25", so "025".
     */
    public  String generateDateMajRadio(){
        Calendar c=Calendar.getInstance();
        return String.valueOf(c.get(Calendar.MONTH))+String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Stores the same month-and-day string that generateDateMajRadio builds, so it can be compared
     * with getDateMajRadio.
     */
    public void setDateMajRadio(){
        writeParam(DATE_MAJ_RADIO,generateDateMajRadio());
    }

    public void setDateMajRadio(String dateMajRadio){
        writeParam(DATE_MAJ_RADIO,dateMajRadio);
    }


    public JsonDataNeedsPageAjoutRadio getDataPageAjout(){
        String paramString=readParam(JSON_PAGE_AJOUT);
        JsonDataNeedsPageAjoutRadio data=new JsonDataNeedsPageAjoutRadio();
        // Calls equals on the stored text, so readParam must return a non-null string for an unset
        // key; an empty string keeps the new default object.
        if(!paramString.equals("")){
            Gson gson=new Gson();
            data=gson.fromJson(paramString, JsonDataNeedsPageAjoutRadio.class);
        }
        return data;
    }


    public  void setDataPageAjout(JsonDataNeedsPageAjoutRadio data){
        // Written with RadioApi.toJsonRadio but read back with plain Gson in getDataPageAjout, so
        // the two formats must stay compatible.
        writeParam(JSON_PAGE_AJOUT,RadioApi.toJsonRadio(data));
    }

    public boolean isCookieMessageDone(){
        String v=readParam(COOKIE_MESSAGE);
        // Only the exact string "1" counts as done; an unset or any other value gives false.
        if(v.equals("1")){
            return true;
        }
        return false;
    }

    public void setCookieMessage(){
        writeParam(COOKIE_MESSAGE,"1");
    }

    public int getIdInterneRadioCourante(){
        // Reads the POSITION_COURANTE key, defaulting to "0"; a stored value that is not a number
        // makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(readParamOrDefault(POSITION_COURANTE,"0"));
    }

    public void setPosition(int pos){
        setIntParam(POSITION_COURANTE,pos);
    }

    public JsonData getJsonData(){
        JsonData jsonData=new JsonData();
        try {
            String paramString=readParam(RADIO_JSON);
            if(!paramString.equals("")) {
                Gson gson = new Gson();

                jsonData = gson.fromJson(paramString, JsonData.class);

            }
            // Fills null lists and parameters so callers can use RADIOS and PARAMETRES without
            // null checks.
            if(jsonData.RADIOS==null){
                jsonData.RADIOS=new ArrayList<>();
            }
            if(jsonData.PARAMETRES==null){
                jsonData.PARAMETRES=new Parametres();
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        // Reached when Gson yielded null (for example from stored JSON null): the RADIOS access
        // above then threw and was caught.
        if(jsonData==null){
            jsonData=new JsonData();
        }
        return jsonData;
    }

    public void setListeRadio(JsonData listeRadio) {
       writeParam(RADIO_JSON,RadioApi.toJsonData(listeRadio));
    }

    public List<ChansonITunes> getHistoricChanonsITunes(){
        Gson gson=new Gson();
        // The default is an empty history serialized to JSON, so with nothing stored the parse
        // still yields an object.
        String param=readParamOrDefault(HISTORIC_CHANSONS_ITUNES,gson.toJson(new HistoricChansonsITunes()));
        HistoricChansonsITunes historic;
        historic=gson.fromJson(param,HistoricChansonsITunes.class);

        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add and
        // remove entries.
        return new ArrayList<ChansonITunes>(Arrays.asList(historic.HISTORIC));
    }

    public void setHistoricChanonsITunes(List<ChansonITunes> list){
        HistoricChansonsITunes historic=new HistoricChansonsITunes();
        ChansonITunes[]res=new ChansonITunes[list.size()];
        // toArray fills the presized array in place; an empty list stores an empty HISTORIC array.
        res=list.toArray(res);
        historic.HISTORIC=res;
        Gson gson=new Gson();
        writeParam(MyBddParam.HISTORIC_CHANSONS_ITUNES,gson.toJson(historic));
    }
    public boolean isFiltreLiked(){
        String v=readParam(FILTRE_LIKED);
        if(v.equals("1")){
            return true;
        }
        return false;
    }

    /**
     * Writes "1" or "0", the values isFiltreLiked checks.
     */
    public void setFiltreLike(boolean filtre){
        if(filtre){
            writeParam(MyBddParam.FILTRE_LIKED,"1");
        }
        else{
            writeParam(MyBddParam.FILTRE_LIKED,"0");
        }
    }


    public String getOngletOrderSelected(){
        String ongletSelected=readParamOrDefault(ONGLET_ORDER_SELECTED,"POPULAR");
        // A stored "TRENDING" is mapped to "POPULAR", so this getter never returns "TRENDING".
        if(ongletSelected.equals("TRENDING")){
            ongletSelected="POPULAR";
        }
        return ongletSelected;
    }
    public void setOngletOrderSelected(String ongletSelected){
        writeParam(ONGLET_ORDER_SELECTED,ongletSelected);
    }

    public String getSearchText(){
        return readParam(SEARCH_TEXT);
    }

    public void setSearchText(String searchText){
        writeParam(SEARCH_TEXT,searchText);
    }

    public String getSortBy(){
        // Default sort is "SORT_BY_DATE"; ORDER_BY below defaults to "desc".
        return readParamOrDefault(SORT_BY,"SORT_BY_DATE");
    }
    public void setSortBy(String sortby){
        writeParam(SORT_BY,sortby);
    }
    public String getOrderBy(){
        return readParamOrDefault(ORDER_BY,"desc");

    }
    public void setOrderBy(String orderby){
        writeParam(ORDER_BY,orderby);
    }
    /**
     * These keys share the same numbering as those at the top of the class.
     */
    public static final int POSITION_COURANTE=0;
    public static final int FILTRE_LIKED=2;
    public static final int HISTORIC_CHANSONS_ITUNES=13;
    public static final int CACA=12;
    public static final int CACA2=14;

}
