/*
 * Reads an XML asset with a pull parser and builds two lists: the text of each "key" element
 * becomes a province, and the text of each "string" element after it goes into that province's
 * city list. That city list is added to the second list when an "array" end tag closes, so
 * province i pairs with city list i when each key is followed by one array. Call parserXML before
 * the getters, which return null until then; each call replaces both lists.
 */
package com.ixrevel.lele.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLPullParserUtils {

    private ArrayList<String> provinceList;
    private ArrayList<ArrayList<String>> cityList;

    /**
     * 获取解析后的省份数组
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getProvinceList() {
        return provinceList;
    }

    /**
     * 获取解析后的城市字典
     *
     * @return ArrayList<ArrayList<String>>
     */
    public ArrayList<ArrayList<String>> getCityList() {
        return cityList;
    }

    /**
     * 解析XML文件
     *
     * @param context     context
     * @param cityXmlName 城市配置表XML文件名
     */
    public void parserXML(Context context, String cityXmlName) {
        provinceList = new ArrayList<>();
        // Stays null until the first "key", so the input must place a key before any "string"
        // element.
        ArrayList<String> cities = null;
        cityList = new ArrayList<>();
        //1.解析省份
        try(InputStream is = context.getAssets().open(cityXmlName)){
            //获取xml解析器
            XmlPullParser xrpCity = Xml.newPullParser();
            xrpCity.setInput(is, "utf-8");

            int eventType = xrpCity.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                // getName is null for non-tag events, but only the tag branches read it.
                String nodeName = xrpCity.getName();
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        if(nodeName.equals("key")){
                            // nextText moves past the key's end tag, so the loop never sees that
                            // END_TAG.
                            String text = xrpCity.nextText();
                            provinceList.add(text);
                            cities = new ArrayList<>();
                        }else if(nodeName.equals("string")){
                            cities.add(xrpCity.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(nodeName.equals("array")){
                            cityList.add(cities);
                        }
                        break;
                }
                eventType = xrpCity.next();
            }
        }catch(XmlPullParserException e){
            // On a parse or read failure, both lists keep whatever was parsed before the error.
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

}
