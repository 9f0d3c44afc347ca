/*
 * Exposes two startup-context values as static-init synthetic beans. Each value is wrapped with
 * ArcRecorder.createFunction, stored under a new key, read back into a map keyed by bean
 * identifier, and handed to initStaticSupplierBeans.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.function.Supplier;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");

        deploy_0(startupContext, $quarkus$createArray());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    @SuppressWarnings("unchecked")
    public void deploy_0(StartupContext startupContext, Object[] args) {
        ArcRecorder recorder = new ArcRecorder();

        Object objectSource = (Object) startupContext.getValue("proxykey62");

        // This source is cast to RuntimeValue, while the Jackson source below is cast to Supplier.
        // A mismatched type throws ClassCastException.
        Object objectFunction = recorder.createFunction((RuntimeValue) objectSource);
        startupContext.putValue("proxykey80", objectFunction);

        Object jacksonSource = (Object) startupContext.getValue("proxykey69");

        Object jacksonFunction = recorder.createFunction((Supplier) jacksonSource);
        startupContext.putValue("proxykey81", jacksonFunction);

        // The map is filled from the keys just written, so both putValue calls must precede these
        // reads.
        HashMap beans = new HashMap();
        Object objectBean = (Object) startupContext.getValue("proxykey80");

        beans.put("java_lang_Object_25204435b0ee64bbb251581924d36f7be6de1024", objectBean);
        Object jacksonBean = (Object) startupContext.getValue("proxykey81");

        beans.put("io_quarkus_jackson_runtime_JacksonSupport_56c398dc3fd5ab91aef6017dac718758e82b45da", jacksonBean);

        recorder.initStaticSupplierBeans(beans);
    }

}
