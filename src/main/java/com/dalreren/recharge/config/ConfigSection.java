package com.dalreren.recharge.config;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A root, marked by its null parent, holds either properties only or children only. TreeMaps keep
 * names sorted, so write emits them sorted rather than in file order.
 */
public final class ConfigSection
implements Cloneable{
	
	private String name = null;
	private ConfigSection parent = null;
	private Map children = null;
	private Map properties = null;
	
	ConfigSection(String name,ConfigSection parent){
		this.name = name;
		this.parent = parent;
		children = new TreeMap();
		properties = new TreeMap();
	}
	
	/**
	 * Returns null, not the existing child, when the name is already taken.
	 */
	public ConfigSection createChild(String name){
		if(parent == null && properties.size() > 0){
			throw new UnsupportedOperationException("can't create child Section in flat configuration.");
		}
		if(children.containsKey(name)){
			return null;
		}else{
			ConfigSection child = new ConfigSection(name, this);
			children.put(child.getName(), child);
			return child;
		}
	}
	
	
	/**
	 * With searchParent set, the lookup continues up through each ancestor until a value is found.
	 */
	public String getProperty(String key,boolean searchParent){
		String str = (String)properties.get(key);
		if(str == null){
			if(searchParent == true && parent != null){
				str = parent.getProperty(key,true);
			}
		}
		return str;
	}
	
	
	public Collection getChildren(){
		return children.values();
	}
	
	
	private final static Class[][] typeTable = {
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

	private final static Class[] stringType={String.class} ;
	private final static Class[][] typeArrays;
	private final static Constructor[] constructors;
	private final static Method[] valueOfMethods;

	static{
			typeArrays = new Class[typeTable.length][];
			constructors=new Constructor[typeTable.length];
			valueOfMethods = new Method[typeTable.length];
			for(int i=0;i<typeTable.length;i++){
				typeArrays[i] = new Class[]{typeTable[i][0]};
				if(typeTable[i][0].isPrimitive() == false){
					try{
						constructors[i] = typeTable[i][0].getConstructor(stringType);
					}catch(NoSuchMethodException ex){
						throw (AssertionError) new AssertionError().initCause(ex);
					}
				}else{
					
					try{
						
						valueOfMethods[i] = typeTable[i][1].getMethod("valueOf",stringType);
						
					}catch(NoSuchMethodException ex){
						
						throw (AssertionError) new AssertionError().initCause(ex);
					}
				}
			}
		}
	
	
	/**
	 * Emits the form that ConfigFile.load reads back. A header gives the full path joined by the
	 * first path separator, and the root has none. Values containing CR or LF go bare on the next
	 * line, followed by a blank line; other values are quoted.
	 */
	void write(PrintStream out,String rootpath)
	{
		if(parent != null)
		{
			String p;
			if(rootpath.equals("")){
				p=name;
			}else{
				p=rootpath+ConfigFile.pathSeparators.charAt(0)+name;
			}
			out.print(ConfigFile.sectionBrackets.charAt(0));
			out.print(p);
			out.print(ConfigFile.sectionBrackets.charAt(1));
			out.println();
			rootpath = p;
		}

		Map.Entry pairs[]=new Map.Entry[properties.size()];
		properties.entrySet().toArray(pairs);
		for(int i=0;i<pairs.length;i++)
		{
			out.print(ConfigFile.keyQuotes.charAt(0));
			out.print(pairs[i].getKey());
			out.print(ConfigFile.keyQuotes.charAt(1));
			out.print(" ");
			out.print(ConfigFile.assignOperator);
			out.print(" ");
			String str = (String)pairs[i].getValue();
			if(str.indexOf("\r")>=0 || str.indexOf("\n") >= 0)
			{
				out.println();
				out.print(pairs[i].getValue());
				out.println(); 
				out.println();
			}else{
				out.print(ConfigFile.keyQuotes.charAt(0));
				out.print(pairs[i].getValue());
				out.print(ConfigFile.keyQuotes.charAt(1));
				out.println();
			}
		}
		if(pairs.length>0)
		{
			out.println();
		}
		Collection col=getChildren();
		for (Iterator it= col.iterator(); it.hasNext();) {
			ConfigSection cs = (ConfigSection) it.next();
			cs.write(out, rootpath);
		}
	}
	
	
	
	@Deprecated
	public boolean attachChild(ConfigSection child){
		return attachChildNamed(child,null);
	}

	
	/**
	 * Returns false if the child's current name is already taken. When newName is given, it
	 * renames the child before storing it.
	 */
	@Deprecated
	public boolean attachChildNamed(ConfigSection child,String newName){
		if(parent == null && properties.size() > 0){
			throw new UnsupportedOperationException("can't add child Section in flat configuration.");
		}
		if(children.containsKey(child.getName())){
			return false;
		}else{
			if(newName != null && getChild(newName)!=null)
			{
				throw new UnsupportedOperationException("can't set because "+name+" has exist "+newName+" child!");
			}
			if(newName != null)
			{
				child.name=newName;
			}
			children.put(child.getName(), child);
			return true;
		}
	}
	
	
	/**
	 * Never replaces a value: an existing key returns false and keeps its value. A null value
	 * throws only when the key is new.
	 */
	public boolean setProperty(String key,String value){
		if(parent == null && children.size() > 0){
			throw new UnsupportedOperationException("can't add property in root Section of tree configuration.");
		}
		if(properties.containsKey(key)){
			return false;
		}else{
			if(value == null)
			{
				throw new NullPointerException("key = "+key);
			}
			properties.put(key, value);
			return true;
		}
	}
	
	
	public ConfigSection getChild(String name){
		return (ConfigSection)children.get(name);
	}
	
	
	public String getPropertyOrDefault(String key,String defValue){
		if(properties.containsKey(key)){
			return (String)properties.get(key);
		}else{
			return defValue;
		}
	}

	
	public Set getPropertyNames(){
		return properties.keySet();
	}
	
	
	public ConfigSection getParent(){
		return parent;
	}
	
	
	/**
	 * Reads this section's own properties only, so a propertyN child doesn't inherit the outer
	 * section's markers.
	 */
	public String getPropertyValue(String key) {
		return getProperty(key, false);
	}
	
	
	/**
	 * Copies the properties and the whole child subtree. The copy keeps this section's parent but
	 * is not added to it.
	 */
	protected Object clone(){
		ConfigSection n = new ConfigSection(name,parent);
		if(properties != null){
			n.properties = new TreeMap();
			Object keys[]=properties.keySet().toArray(new String[properties.keySet().size()]);
			for(int i=0;i<keys.length;i++){
				n.properties.put(keys[i],properties.get(keys[i]));
			}
		}
		if(children != null){
			Object keys[] = children.keySet().toArray();
			n.children=new TreeMap();
			for(int i=0;i<keys.length;i++){
				ConfigSection child = (ConfigSection)children.get(keys[i]);
				n.children.put(child.name, (ConfigSection)child.clone());
			}			
		}
		return n;
	}
	
	
	public String getName(){
		return name;
	}
	
	
	/**
	 * Renders through a fresh ConfigFile, so the header shows only this section's own name, not
	 * its full path.
	 */
	public String toString(){
		ConfigFile cf=ConfigFile.create();
		cf.getRoot().attachChild(this);
		return cf.toString();
	}

}
