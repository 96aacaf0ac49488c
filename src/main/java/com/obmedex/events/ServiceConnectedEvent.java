/*
 * Carries an optional ServiceEntity: the no-argument constructor leaves it null, so
 * getServiceEntity returns null for instances built that way.
 */
package com.obmedex.events;

import com.obmedex.events.service.ServiceEntity;

public class ServiceConnectedEvent {

    public ServiceConnectedEvent(){
    }

    private ServiceEntity serviceEntity;

    public ServiceConnectedEvent(ServiceEntity serviceEntity) {
        this.serviceEntity = serviceEntity;
    }

    public ServiceEntity getServiceEntity() {
        return serviceEntity;
    }
}
