/*
 * Groups values under keys while also keeping one flat list of every value added. put updates both
 * structures together, so they stay in step.
 */
package daltedex.lifestyle.beautyfit.refactoring.data.bean;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K,V> {
    private Map<K, List<V>> valuesByKey = new HashMap<>();
    /**
     * Records every put in call order across all keys, duplicates included.
     */
    private List<V> allValues = new LinkedList<>();

    public MultiValueMap() {
    }

    /**
     * Returns null for a key never put. Otherwise it returns the live internal list, so changes
     * made through it show up here.
     */
    public List<V> get(K key){
        return valuesByKey.get(key);
    }

    public void put(K key, V value) {
        List<V> values = valuesByKey.get(key);
        if (values == null){
            values = new LinkedList<>();
            valuesByKey.put(key, values);
        }
        values.add(value);
        allValues.add(value);
    }

    public Set<K> keySet(){
        return valuesByKey.keySet();
    }

    public Collection<List<V>> values(){
        return valuesByKey.values();
    }

    public List<V> getAllValues() {
        return allValues;
    }

    /**
     * Empties each inner list before dropping the map, so lists handed out earlier by get also
     * become empty.
     */
    public void clear(){
        for (List<V> values: valuesByKey.values()
             ) {
            if (values != null){
                values.clear();
            }
        }
        allValues.clear();
        valuesByKey.clear();
    }

}
