package com.solviza.coreserv.repository.device.service;

import com.solviza.coreserv.repository.common.remote.RemoteServiceFactory;
import com.solviza.coreserv.repository.device.DeviceValue;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.model.DeviceProperty;
import com.bralatro.common.model.device.Device;
import com.bralatro.common.model.entityprofile.AttributeValueBundle;
import com.bralatro.common.model.entityprofile.EntityProfileAttributeMeta;
import com.bralatro.common.service.device.profile.DeviceProfileRegistryService;
import com.bralatro.jump.service.device.JumpDeviceRegistryService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Read-through cache over two remote registries with separate caches for devices and for property
 * arrays; the generic device ids "100" to "103" are answered locally without a device registry
 * call.
 */
public class DeviceServiceHelperCache implements InitializingBean,
		DisposableBean {

	private static final String DEVICE_SERVICE_NAME = "JumpDeviceRegistryService";
	private static final String DEVICE_PROFILE_SERVICE_NAME = "DeviceProfileRegistryService";
	
	private final static String JUMP_DEVICEPROPERTY_URL = "http://www.bralatro.com/device/jump/profile/attribute";
	private final static String MIDP_ATTRIBUTE_META_URI = JUMP_DEVICEPROPERTY_URL + "#MIDPVersion";
	
	// static map, filled in a static contsructor
	private static Map<String, DeviceValue> genericDeviceMap = new HashMap<String, DeviceValue>();
	
	// default cache settings
	private CacheManager _cacheManager;
	private Cache _deviceCache;
	private Cache _propertiesCache;
	/**
	 * Used as both time-to-live and time-to-idle, so an entry expires after one day whether or not
	 * it is read.
	 */
	private long _maxCacheAgeInSeconds = 86400L; //1 day
	/**
	 * Ten entries per cache; setters must run before afterPropertiesSet, since the caches are
	 * built there with these values.
	 */
	private int _maxCacheEntries = 10;
	
	// sdk related classes
    private RemoteServiceFactory _remoteServiceFactory;
    private JumpDeviceRegistryService _jumpDeviceRegistryService;
    private DeviceProfileRegistryService _deviceProfileRegistryService;
	
	
    /********************************************************
	 * 
     *               PUBLIC METHODS 
     * 
     ********************************************************/

	/**
	 * Device Properties data access method. First searches in the cache and 
	 * 		only in the absence goes to a remote data store.
	 * @param deviceId - device id to fetch
	 * @return device properties array.
	 */
	public DeviceProperty[] getDeviceProperties(String deviceId) {
		Element entry = _propertiesCache.get(deviceId);
		if(entry == null){
			// first access
			DeviceProperty[] props = fetchDeviceProperties(deviceId);
			if(props != null){
				// A null result is never cached, so a missing id reaches the remote registry again
				// on every call.
				_propertiesCache.put(new Element(deviceId, props));
			}
			return props;
		}
		else{
			// cached entry
			return (DeviceProperty[]) entry.getObjectValue();
		}
	}

	/**
	 * Device data access method. First searches in the cache and 
	 * 		only in the absence goes to a remote data store.
	 * @param deviceId - device id to fetch
	 * @return device value
	 */
	public DeviceValue getDevice(String deviceId) {
		Element entry = _deviceCache.get(deviceId);
		if(entry == null){
			// first access
			DeviceValue device = fetchDevice(deviceId);
			if(device != null){
				// Keyed by the id the device reports, not the requested id; if they differ, later
				// lookups for the requested id miss and fetch again.
				_deviceCache.put(new Element(device.getId(), device));
			}
			return device;
		}
		else{
			// cached entry
			return (DeviceValue) entry.getObjectValue();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		//remote service factory not defined
		if(_remoteServiceFactory == null){  
			throw new IllegalStateException("You must set the remoteServiceFactory property on this bean!");  
		} 
			
		//remote services not defined, take them from the factory
		if(_jumpDeviceRegistryService == null){
			// Registry services injected through their setters take precedence; the factory is
			// asked only for those still unset.
			_jumpDeviceRegistryService = (JumpDeviceRegistryService) _remoteServiceFactory.retrieveRemoteService(DEVICE_SERVICE_NAME);
		}
		if(_deviceProfileRegistryService == null){
			_deviceProfileRegistryService = (DeviceProfileRegistryService) _remoteServiceFactory.retrieveRemoteService(DEVICE_PROFILE_SERVICE_NAME);
		}
		
		//cache was not initiated, do it using the specified params
		if(_cacheManager == null){
			// CacheManager.create() returns a shared singleton, so destroy() shuts down that
			// shared manager, and the cache names must not already be registered on it.
			_cacheManager  = CacheManager.create();
			_deviceCache = new Cache("internalDeviceCache", 
					_maxCacheEntries, 
							 false, 
							 false, 
							 _maxCacheAgeInSeconds, 
							 _maxCacheAgeInSeconds);
			_cacheManager.addCache(_deviceCache);
			
			_propertiesCache = new Cache("internalPropertiesCache", 
											_maxCacheEntries, 
											false, 
											false, 
											_maxCacheAgeInSeconds, 
											_maxCacheAgeInSeconds);
			_cacheManager.addCache(_propertiesCache);
		}
	}

	/**
	 * Called when the spring context shuts down
	 * 
	 * @throws InternalException - in case of cache access failures
	 */
	public void destroy() throws InternalException {
		_cacheManager.shutdown();
	}
	
	/**
	 * get max cache age
	 * @return max cache age
	 */
	public long getMaxCacheAgeInSeconds() {
		return _maxCacheAgeInSeconds;
	}

	/**
	 * Set max cache age
	 * @param maxCacheAgeInSeconds - max cache age
	 */
	public void setMaxCacheAgeInSeconds(long maxCacheAgeInSeconds) {
		_maxCacheAgeInSeconds = maxCacheAgeInSeconds;
	}

	/**
	 * get max cache size
	 * @return max cache size
	 */
	public int getMaxCacheEntries() {
		return _maxCacheEntries;
	}

	/**
	 * Set max cache size
	 * @param maxCacheEntries - max cache size
	 */
	public void setMaxCacheEntries(int maxCacheEntries) {
		_maxCacheEntries = maxCacheEntries;
	}
	
	/**
	 * Remote service factory setter.
	 * @param remoteServiceFactory - Remote service factory
	 */
	public void setRemoteServiceFactory(
			RemoteServiceFactory remoteServiceFactory) {
		_remoteServiceFactory = remoteServiceFactory;
	}

	/**
	 * Sets the jump device registry.
	 * @param jumpDeviceRegistryService - concrete jump device registry service instance
	 */
	public void setJumpDeviceRegistryService(JumpDeviceRegistryService jumpDeviceRegistryService) {
		_jumpDeviceRegistryService = jumpDeviceRegistryService;
	}

	/**
	 * Sets the device profile registry service.
	 * @param deviceProfileRegistryService - device profile registry service instance
	 */
	public void setDeviceProfileRegistryService(DeviceProfileRegistryService deviceProfileRegistryService) {
		_deviceProfileRegistryService = deviceProfileRegistryService;
	}
	
    /********************************************************
	 * 
     *               STATIC BLOCK METHODS
     * 
     ********************************************************/

	/*
	 * 
	 * Static constructor of the class. Prefills the static map of generic devices 
	 */
	static{
		genericDeviceMap.put(DeviceValue.DEVICE_GENERIC.getId(), DeviceValue.DEVICE_GENERIC);
		genericDeviceMap.put(DeviceValue.DEVICE_GENERIC_MIDP1.getId(), DeviceValue.DEVICE_GENERIC_MIDP1);
		genericDeviceMap.put(DeviceValue.DEVICE_GENERIC_MIDP2.getId(), DeviceValue.DEVICE_GENERIC_MIDP2);
		genericDeviceMap.put(DeviceValue.DEVICE_GENERIC_J2MEPOLISH.getId(), DeviceValue.DEVICE_GENERIC_J2MEPOLISH);
	}
    
    
    
    /********************************************************
	 * 
     *               PRIVATE METHODS 
     * 
     ********************************************************/
	
	private DeviceValue getGenericDevice(String deviceId) {
		return genericDeviceMap.get(deviceId);
	}


	/**
	 * Invokes jump registry service to get fully loaded device object
	 * @param deviceId - device id to fetch
	 * @return device value object
	 */
		private DeviceValue fetchDevice(String deviceId) {
			DeviceValue generic = getGenericDevice(deviceId);
			if(generic != null){
				return generic;
			}
			
			// Returns the registry result directly; a null Device or manufacturer throws
			// NullPointerException here.
			Device device = _jumpDeviceRegistryService.getDevice(deviceId);
			return new DeviceValue(
					device.getId(), 
					device.getName(), 
					device.getName(), //device short name
					device.getManufacturer().getId(), 
					device.getManufacturer().getName());
		}
	
	/**
	 * Invokes device profile registry service to get the list of loaded device properties
	 * @param deviceId - device id to fetch
	 * @return device value array of loaded properties
	 */
	private DeviceProperty[] fetchDeviceProperties(String deviceId) {
		DeviceValue generic = getGenericDevice(deviceId);
		if(generic != null){
			// Generic devices still call the profile registry once when the device is MIDP1 or
			// MIDP2, to look up the MIDPVersion attribute meta.
			return mapDeviceProperties(getGenericDeviceProperties(deviceId));
		}
		return mapDeviceProperties(_deviceProfileRegistryService.
				getDeviceAttributesByAttributeMetaURIRegexp(
						deviceId, JUMP_DEVICEPROPERTY_URL));
	}

	/**
	 * In case of generic device(MIDP) return the default properties(MIDP level)
	 * @param deviceId - generic device id
	 * @return map of EntityProfileAttributeMeta to AttributeValueBundle
	 */
	private Map<EntityProfileAttributeMeta,AttributeValueBundle> getGenericDeviceProperties(String deviceId){
		Map<EntityProfileAttributeMeta,AttributeValueBundle> genericDeviceProperties = 
							new HashMap<EntityProfileAttributeMeta, AttributeValueBundle>();
			
		// Only the two MIDP generics get a property, the generic device's name used as the
		// MIDPVersion value; the other generic ids yield an empty map and so an empty array.
		if(DeviceValue.DEVICE_GENERIC_MIDP1.getId().equals(deviceId) || DeviceValue.DEVICE_GENERIC_MIDP2.getId().equals(deviceId)){
			EntityProfileAttributeMeta midpVersionMeta = _deviceProfileRegistryService.getEntityProfileAttributeMetaByURI(MIDP_ATTRIBUTE_META_URI);
			genericDeviceProperties.put(midpVersionMeta, 
					new AttributeValueBundle(genericDeviceMap.get(deviceId).getName(), true));
		}
		return genericDeviceProperties;
	}
	
	
	/**
	 * Converts a map of EntityProfileAttributeMeta to AttributeValueBundle properties into the corresponding DeviceProperty array.
	 * @param properties - map of EntityProfileAttributeMeta to AttributeValueBundle properties
	 * @return DeviceProperty array
	 */
	private DeviceProperty[] mapDeviceProperties(Map<EntityProfileAttributeMeta,AttributeValueBundle> properties){
        // The array is sized from the map and filled in key iteration order, which HashMap leaves
        // unspecified, so property order is not stable.
        DeviceProperty result[] = new DeviceProperty[properties.size()];
        Iterator<EntityProfileAttributeMeta> iter = properties.keySet().iterator();
        int k = 0;
        while(iter.hasNext()){
        	EntityProfileAttributeMeta key = iter.next();
        	AttributeValueBundle value = properties.get(key);
            DeviceProperty property = new DeviceProperty();
            property.setKey(key.getName());
            // Profile type codes map to DeviceProperty types: 1 to 2 (boolean), 2 to 4 to 1
            // (integer), everything else to 0 (string).
            switch (key.getType()) {
				case 1:
					// boolean value
					property.setType(2);
					property.setBooleanValue((Boolean)value.getValue());
					break;
				case 2:
				case 3:
				case 4:
					// integer value, used as both min and max
					property.setType(1);
					// The value is parsed from its string form, so a value such as "2.0" throws
					// NumberFormatException; min and max are set to the same number, e.g. 128
					// gives the range 128..128.
					property.setMinIntValue(Integer.valueOf(value.getValue().toString()));
					property.setMaxIntValue(Integer.valueOf(value.getValue().toString()));
	                break; 
				case 5:
					property.setType(0);
					property.setStringValue(value.getValue().toString());
	                break; 
				default:
					property.setType(0);
					property.setStringValue(value.getValue().toString());
			}
            result[k++] = property;
        }
        return result;
	}
	
}
