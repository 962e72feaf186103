/*
 * Collects objects for a document's resource dictionary and writes them out. Objects are filed by
 * integer key, either singly or appended into arrays. write first resolves each array to a written
 * reference and builds a names dictionary from the results. It then writes the resource map
 * entries and finally walks the ITEMS tree to register this dictionary under the root.
 */
package app.render.page;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResourceDictionary extends Dictionary implements Resources.ResourceHolder {
	/**
	 * Each key holds either an ObjectArray built by addObjectToArray or an IndirectObject from
	 * putObject; using both on one key makes the cast in addObjectToArray throw.
	 */
	public HashMap<Integer, BaseObject> objects = new HashMap<Integer, BaseObject>();
	public Document doc;
	public IndirectObject root;
	public Dictionary resources = null;
	public HashMap<NameKey, BaseObject> resourceMap = null;
	public HashMap<Integer, IndirectObject> resolved = null;
	public ResourceDictionary(Document doc) {
		super(NameKey.RESOURCE_TYPE);
		this.doc = doc;
		root = doc.getRoot();
	}
	
	/**
	 * Looks only in the PROPERTIES sub-dictionary and returns null when that dictionary or the
	 * name is missing.
	 */
	@Override
	public BaseObject getResource(NameKey name) {
		Dictionary res = getDictionary(NameKey.PROPERTIES);
		if (res != null && res.containsKey(name))
			return res.getObject(name);
		return null;
	}
	
	public void addObjectToArray(int key, IndirectObject obj) {
		ObjectArray object = (ObjectArray)objects.get(key);
		if (object == null) {
			object = new ObjectArray();
			objects.put(key, object);
		}
		object.add(obj);
	}
	
	public IndirectObject getRootObject() {
		return root;
	}
	
	public void putObject(int key, IndirectObject obj) {
		objects.put(key, obj);
	}
	
	public Document getDocument() {
		return doc;
	}
	
	public final void processLayers(Dictionary obj, IndirectObject indirect) throws IOException {
		BaseObject order = obj.getObject(NameKey.ITEMS);
		if (order != null && order.isArray()) {
			ObjectArray objs = (ObjectArray)order;
			for (int i = 0; i < objs.size(); i++) {
				Dictionary dict = objs.getDict(i);
				if (dict == null)
					continue;
				BaseObject type = dict.getObject(NameKey.SUBTYPE);
				// Annotation entries are swapped in place for their references, and their own item
				// trees are processed before this dictionary is registered.
				if (NameKey.ANNOTATION.equals(type) && objs.getItem(i) instanceof Annotation) {
					Annotation res = (Annotation)dict;
					objs.set(i, res.getReference());
					processLayers(res, res.getReference());
				}
			}
		}
		if (indirect != null)
			doc.register(obj, indirect);
	}
	
	/**
	 * Runs once: after resolved is set, later changes to objects are not seen, so all objects must
	 * be added before the first call.
	 */
	public final void resolveObjects() throws IOException {
		if (resolved != null)
			return;
		resolved = new HashMap<Integer, IndirectObject>();
		Iterator<Integer> keys = objects.keySet().iterator();
		while (keys.hasNext()) {
			Integer key = keys.next();
			BaseObject obj = objects.get(key);
			if (obj.isArray()) {
				ObjectArray array = (ObjectArray)obj;
				SerialWriter ref = doc.write(array);
				resolved.put(key, ref.getRef());
			}
			else if (obj instanceof IndirectObject)
				resolved.put(key, (IndirectObject)obj);
		}
	}
	
	public void write() throws IOException {
		resolveObjects();
		Dictionary names = Resolver.resolve(resolved, doc);
		if (names != null) {
			SerialWriter namesRef = doc.write(names);
			put(NameKey.NAMES, namesRef.getRef());			
		}
		// resourceMap must be non-null whenever resources is set, or the isEmpty call throws.
		if (resources != null && !resourceMap.isEmpty()) {
			Iterator<Map.Entry<NameKey, BaseObject>> resValues = resourceMap.entrySet().iterator();
			Map.Entry<NameKey, BaseObject> node;
			while (resValues.hasNext()) {
				node = resValues.next();
				BaseObject obj = node.getValue();
				if (obj.isIndirect()) {
					SerialWriter ref = doc.write(obj);
					resources.put(node.getKey(), ref.getRef());
				}
				else if (obj.isArray()) {
					ObjectArray refs = new ObjectArray();
					ObjectArray array = (ObjectArray)obj;
					for (int i = 0; i < array.size(); i++) {
						// Only indirect items are written; other array items are left out of the
						// reference array.
						if (array.getItem(i).isIndirect()) {
							SerialWriter serial = doc.write(array.getDict(i));
							refs.add(serial.getRef());
						}
					}
					resources.put(node.getKey(), refs);
				}
			}
			SerialWriter resRef = doc.write(resources);
			put(NameKey.RESOURCE_MAP, resRef.getRef());
		}
		processLayers(this, root);
	}


}
