package com.dalreren.recharge.config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Reads and writes a ConfigSection tree from lines of "[a\b]" headers, "key" = "value" entries,
 * hexadecimal dword numbers, multi-line values and "//" or "#" comments. The delimiter fields are
 * static and shared by every instance and by ConfigSection.write.
 */
public class ConfigFile {
    
    private ConfigSection root = null;
    
    
    /**
     * Paths are normalised to the first character and written with it. The others are accepted as
     * alternatives.
     */
    static public String pathSeparators = "\\/";
    
    static public String sectionBrackets = "[]";
    
    static public String keyQuotes = "\"\"";
    
    static public String dwordPrefix ="dword:";
    
    static public String assignOperator="=";
    
    static public String lineSeparator="\n";
    
    static public String commentPrefix="//";
    
    static public String hashPrefix="#";
    
    private static Class[] types; 
    
    private static Constructor[] constructors; 
    
    private static Method[] valueOfMethods; 

    private static boolean initialized=false;
    
    private ConfigFile()
    {
        // can't create object
        initTypeTables();
        reset();
    }
    
    public static ConfigFile create()
    {
        return new ConfigFile();
    }
    
    final static Class[][] typeTable = {
        {String.class},
        {Boolean.TYPE,Boolean.class,},
        {Byte.TYPE,Byte.class},
        {Short.TYPE,Short.class},
        {Integer.TYPE,Integer.class},
        {Long.TYPE,Long.class},
        {Double.TYPE,Double.class},
        {Float.TYPE,Float.class},
        {BigDecimal.class},
        {BigInteger.class},
        {Date.class},
    };

    
    /**
     * Primitive rows use the wrapper's valueOf and the other rows use a String constructor. If
     * either is missing, the result is an AssertionError.
     */
    private static void initTypeTables(){
        if(initialized)
        {
            return ;
        }   
        types=new Class[typeTable.length];
        constructors=new Constructor[typeTable.length];
        valueOfMethods = new Method[typeTable.length];
        for(int i=0;i<typeTable.length;i++){
            types[i] = (Class)(typeTable[i][0]);
            if(typeTable[i][0].isPrimitive() == false){
                try{
                    constructors[i] = typeTable[i][0].getConstructor(new Class[]{String.class});
                }catch(NoSuchMethodException ex){
                    throw (AssertionError) new AssertionError().initCause(ex);
                }
            }else{
                try{
                    valueOfMethods[i] = typeTable[i][1].getMethod("valueOf", new Class[]{String.class});
                }catch(NoSuchMethodException ex){
                    throw (AssertionError) new AssertionError().initCause(ex);
                }
            }
        }
        initialized=true;
    }
    
    
    /**
     * Walks the path below root, creating sections as needed, so it never returns null. "a/b"
     * becomes "a\b" and leads to child b of child a. Empty segments stay on the current section.
     */
    protected ConfigSection findSection(String sectionName)
    {
       for(int i=1;i<pathSeparators.length();i++)
         {
             sectionName = sectionName.replace(pathSeparators.charAt(i), pathSeparators.charAt(0));
         }
        // split takes a regex, and this doubled backslash matches a single one. That holds only
        // while the first separator is a backslash.
        String passes[]= sectionName.split(pathSeparators.substring(0,1)+pathSeparators.substring(0,1));
        ConfigSection section=root;
        for(int i=0;i<passes.length;i++)
        {
            ConfigSection next=(("".equals(passes[i])) ?
                    section : section.getChild(passes[i]));
            if(next == null){
                next = section.createChild(passes[i]);
            }
            section=next;
         }
        return section;
    }
    
    /**
     * Keys before the first header go into root. Root can't hold both keys and sections, so mixing
     * the two throws UnsupportedOperationException. Each key may appear once per section. The
     * stream is read as UTF-8 and is closed only when reading ends without error.
     */
    public void load(InputStream in) throws IOException{
        if(in==null) throw new IOException();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
        int lineNumber = 1;
        String rawLine;
        String line;
        ConfigSection section,newSection=root;
        String keyName,record;
        int iskey=0;
        while((rawLine=reader.readLine()) != null)
        {
            line=rawLine.trim();
            if(line.length() == 0)
            {
                lineNumber++;
                continue;
            }
            if(line.startsWith(sectionBrackets.substring(0,1)))
            {
                
                // Only the text up to the first "]" names the section, and the rest of the line is
                // ignored.
                int startBrackets = line.indexOf(sectionBrackets.substring(1,2));
                if(startBrackets < 0)
                {
                    throw new ConfigFormatException("config format error, path not finish, at "+
                            lineNumber+":"+rawLine);
                }
                section = findSection(line.substring(1, startBrackets));
                if(section.getParent() != null)
                {
                    iskey|=1;
                }else{
                    iskey&=~1;
                }
                newSection = section;
                lineNumber++;
                continue;
            }
            if(line.startsWith(keyQuotes.substring(0,1)))
            {
                int keyend=line.indexOf(keyQuotes.substring(1,2),1);
                // A value of -1 means no closing quote and 1 means an empty name; both are
                // rejected.
                if(keyend < 2)
                {
                    throw new ConfigFormatException("config format error, key is empty, at "+
                            lineNumber+":"+rawLine);
                }
                keyName=line.substring(1,keyend);
                
                record=line.substring(keyend+1).trim();
                if(record.indexOf(assignOperator) != 0)
                {
                    throw new ConfigFormatException("config format error, can't find "+assignOperator+", at "+
                            lineNumber+":"+rawLine);
                }
                // A comment counts only if it starts before the value's opening quote, so "//"
                // inside a quoted URL stays part of the value.
                int commentPrefixIndex=record.indexOf(commentPrefix);
                if(commentPrefixIndex <0){
                    commentPrefixIndex=record.indexOf(hashPrefix);
                }
                int valuestart=record.indexOf(keyQuotes.substring(0,1),1);
                // Without an opening quote, the entry is a dword number when "dword:" follows "=".
                // Otherwise it is a multi-line value starting on the next line, and any other text
                // after "=" is dropped.
                if(valuestart < 0)
                {
                    if(record.substring(1).trim().length() > dwordPrefix.length() &&
                            record.substring(1).trim().substring(0,dwordPrefix.length()).equalsIgnoreCase(dwordPrefix))
                    {
                        valuestart = record.indexOf(record.substring(1).trim().substring(0,dwordPrefix.length()));
                        iskey|=4;
                    }
                    else
                    {
                        iskey|=2;
                    }
                }else if(valuestart > commentPrefixIndex && commentPrefixIndex >= 0){
                    if(record.substring(1).trim().startsWith(commentPrefix)
                            || record.substring(1).trim().startsWith(hashPrefix))
                    {
                        iskey|=2;
                    }else{
                        throw new ConfigFormatException("config format error, unexpected char, at "+
                                lineNumber+":"+rawLine);
                    }
                    
                }
                // Reads raw characters until a blank line and removes the terminating "\n\n" or
                // "\r\n\r\n", so "x\ny\n\n" stores "x\ny". A line of spaces doesn't end the value,
                // and end of file before the blank line throws EOFException. A literal backslash-n
                // becomes a newline.
                if((iskey & 2) != 0)
                {
                    // multi-line value: read until an empty line
                    StringBuffer buf=new StringBuffer(32);
                    lineNumber++;
                    int ch;
                    boolean hasEOL=false;
                    do{
                        ch=reader.read();
                        if(ch==-1)
                            throw new EOFException("config format error, unexpected EOF, at "+
                                    lineNumber+":"+rawLine);
                        buf.append((char)ch);
                        if(buf.indexOf("\n\n", buf.length() - 2) >= 0)
                        {
                            buf.delete(buf.length()-2, buf.length());
                            hasEOL = true;
                        }
                        else
                            if(buf.indexOf("\r\n\r\n", buf.length() - 4) >= 0)
                            {
                                buf.delete(buf.length()-4, buf.length());
                                hasEOL = true;
                            } else {
                                hasEOL = false;
                            }        
                        if(ch=='\n' && !hasEOL)
                            lineNumber++;
                    } while(!hasEOL);
                    iskey&=~2;
                    if(newSection.getProperty(keyName,false) != null)
                    {
                        throw new ConfigFormatException("config format error, duplicate key [" + keyName+"], at "+
                                lineNumber+":"+rawLine);
                    }
                    else
                    {
                        newSection.setProperty(keyName, buf.toString().replaceAll("\\\\n", "\n"));
                    }
                    lineNumber++;
                    continue;
                }
                if((iskey & 4) != 0){
                    // The number ends at the first space, else the first tab, else the end of the
                    // record. It is read as hexadecimal and stored as decimal, so "dword:1f"
                    // stores "31". A value beyond the long range is a format error.
                    int valueend=record.indexOf(" ",valuestart);
                    if(valueend < 0)
                    {
                        valueend = record.indexOf("\t",valuestart);
                    }
                    if(valueend < 0)
                    {
                        valueend = record.length();
                    }
                    iskey&=~4;
                    String nstr=record.substring(valuestart+dwordPrefix.length(),valueend);
                    long l;
                    try{
                        l=Long.valueOf(nstr,16);
                    }catch(Exception e)
                    {
                        throw new ConfigFormatException("config format error, number ["+nstr+"], at "+
                                lineNumber+":"+rawLine);
                    }
                    if(newSection.getProperty(keyName,false) != null)
                    {
                        throw new ConfigFormatException("config format error, duplicate key [" + keyName+"], at "+
                                lineNumber+":"+rawLine);
                    }
                    else
                    {
                        newSection.setProperty(keyName, Long.valueOf(l).toString());
                    }
                }else{
                    // The value runs to the last quote in the record, so inner quotes are kept: =
                    // "say "hi"" stores say "hi". Only whitespace or a comment may follow it.
                    int valueend=record.lastIndexOf(keyQuotes.substring(1,2));
                    if(valueend <= valuestart)
                    {
                        throw new ConfigFormatException("config format error, value not finish, at "+
                                lineNumber+":"+rawLine);
                    }
                    String nstr=record.substring(valueend+1).trim();
                    if(nstr.length() > 0)
                    {
                        if(nstr.startsWith(commentPrefix) || nstr.startsWith(hashPrefix))
                        {
                        }else{
                            throw new ConfigFormatException("config format error, unexpected char after value, at "+
                                    lineNumber+":"+rawLine);
                        }
                    }
                    String valueStr=record.substring(valuestart+1,valueend);
                    if(newSection.getProperty(keyName,false) != null)
                    {
                        throw new ConfigFormatException("config format error, duplicate key [" + keyName+"], at "+
                                lineNumber+":"+rawLine);
                    }
                    else
                    {
                        newSection.setProperty(keyName, valueStr);
                    }                   
                }
                lineNumber++;
                continue;
            }
            if(line.startsWith(commentPrefix) || line.startsWith(hashPrefix))
            {
                lineNumber++;
                continue;
            }
            else{
                throw new ConfigFormatException("config format error at "+lineNumber+":"+rawLine);
            }
                
        }
        reader.close();
    }
    
    
    /**
     * Writes a leading empty line and then the tree. The caller owns out and must close it.
     */
    public void save(OutputStream out){
        PrintStream printStream = new PrintStream(out);
        printStream.println();
        root.write(printStream, "");
    }
    
    
    public void reset(){
        root = new ConfigSection("", null);
    }
    
    
    public ConfigSection getRoot(){
        return root;
    }
    
    /**
     * Encodes and decodes with the platform default charset, whereas load reads UTF-8.
     */
    public String toString(){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        save(bos);
        return new String(bos.toByteArray());
    }
}
