// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.extension.feature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.ContainerSetListener;
import com.obvezo.core.extension.interaction.InteractorImpl;
import com.obvezo.core.extension.manager.FeatureDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.InputDataModelProvider;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.framework.common.session.Session;

/**
 * A node's feature: a property map that tells its listeners about changes, plus its links to the host.
 */
public class FeatureImpl implements Feature {
	private final FeatureDescriptor featureDescriptor;
	private final Session session;
	private final Map<String, Object> properties = new HashMap<>();
	private final List<PropertySetListener> propertySetListeners = new CopyOnWriteArrayList<>();
	private final List<ContainerSetListener> containerSetListeners = new CopyOnWriteArrayList<>();
	private ExtensionObjectPeer extensionObjectPeer;
	private DataModel inputDataModel;

	public FeatureImpl(FeatureDescriptor featureDescriptor, Session session) {
		this.featureDescriptor = featureDescriptor;
		this.session = session;
	}

	public FeatureDescriptor getFeatureDescriptor() {
		return featureDescriptor;
	}

	@Override
	public Session getSession() {
		return session;
	}

	@Override
	public ExtensionObjectPeer getExtensionObjectPeer() {
		return extensionObjectPeer;
	}

	public void setExtensionObjectPeer(ExtensionObjectPeer extensionObjectPeer) {
		this.extensionObjectPeer = extensionObjectPeer;
	}

	@Override
	public Object getProperty(String name) {
		synchronized (properties) {
			return properties.get(name);
		}
	}

	/**
	 * A copy of the current property values, as the host hands them to the node's peer.
	 */
	public Properties getProperties() {
		synchronized (properties) {
			return new DefaultProperties(properties);
		}
	}

	/**
	 * Sets the property as the extension's own code does: the listeners are not told.
	 */
	@Override
	public void setProperty(String name, Object value) {
		synchronized (properties) {
			properties.put(name, value);
		}
	}

	/**
	 * Sets the properties as the host does when the user or a script sets them, and tells the property-set
	 * listeners once, with an event holding them all.
	 */
	public void setProperties(Map<String, Object> values) {
		synchronized (properties) {
			properties.putAll(values);
		}
		firePropertySetChanged(new PropertySetEvent(new DefaultProperties(values)));
	}

	public void addPropertySetListener(PropertySetListener listener) {
		propertySetListeners.add(listener);
	}

	private void firePropertySetChanged(PropertySetEvent event) {
		for (PropertySetListener listener : propertySetListeners)
			listener.propertySetChanged(event);
	}

	public void addContainerSetListener(ContainerSetListener listener) {
		containerSetListeners.add(listener);
	}

	/**
	 * Tells the container-set listeners that the node's containers changed.
	 */
	public void fireContainerChanged(ContainerSetEvent event) {
		for (ContainerSetListener listener : containerSetListeners)
			listener.containerChanged(event);
	}

	@Override
	public Interactor newInteractor(String interactorId, InteractorListener listener) {
		return new InteractorImpl(listener);
	}

	@Override
	public InputDataModelProvider getInputDataModelProvider() {
		return () -> inputDataModel;
	}

	public void setInputDataModel(DataModel inputDataModel) {
		this.inputDataModel = inputDataModel;
	}
}
