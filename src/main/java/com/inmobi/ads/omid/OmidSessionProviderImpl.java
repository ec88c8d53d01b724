/*
 * Owns the partner object that every OM library session needs and turns ad content into session
 * objects. initialize gates on the library's compatibility and active state, may replace the
 * partner, and may start a thread that refreshes the JS text kept in OmidJsStore. The two
 * createSession overloads then read the partner and, for script-driven ads, that stored text. The
 * partner field is the only state shared between these calls, which is why each overload copies it
 * to a local before use.
 */
package com.inmobi.ads.omid;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.commons.core.events.SdkExceptionReport;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides OM sessions through the com.iab.omid.library.inmobi classes. Every call into that
 * library goes through a static wrapper below. Each wrapper logs the call and returns a neutral
 * value (false, null, or nothing) when DexBridge reports "com.iab.omid.library" disabled.
 * Otherwise it times the call with StartTimeStats between startMeasure and stopMeasure.
 */
final class OmidSessionProviderImpl extends OmidSessionProvider {
    /**
     * This instance holds the 'partner' for OMID to execute its OM SDK library. It is
     * created with a default partner name and replaced by the configured one in
     * {@link #initialize(Context, AdConfig)}
     */
    private com.iab.omid.library.inmobi.adsession.e partner;

    /**
     * Creating a partner with a default name lets createSession work even if initialize never runs
     * or fails early. The field is null when the library is disabled at construction time.
     */
    public OmidSessionProviderImpl() {
        // The enabled check runs once, here. If the library becomes enabled later, the field stays
        // null until initialize assigns a partner.
        partner = safedkCreatePartner("Inmobi",
                getPartnerVersion());
    }

    /**
     * The version is a fixed literal, so configuration can change the partner's name but never its
     * version.
     */
    @NonNull private static String getPartnerVersion() {
        // Builds "a" followed by the version digits with the dots removed, so "8.0.5" becomes
        // "805" and the result is "a805".
        return "a" + "8.0.5".replace(".", "");
    }

    /**
     * Sets up OM SDK only when the bundled version is compatible and OM SDK is active or can be
     * activated. It then swaps in the configured partner and starts a background JS download when
     * the stored copy is older than refreshInterval. Every exception is reported through
     * ErrorReporter; none leaves this method.
     */
    @Override
    public final void initialize(@NonNull Context context,
            @Nullable AdConfig config) {
        // Catches anything thrown by the compatibility, version and activation calls, so
        // initialize never throws.
        try {
            // Compatibility is checked before any activation. Activation is attempted only when OM
            // SDK is not already active, because || short-circuits. The version getter is called
            // again for the activation call rather than reused. If the library is disabled, this
            // check returns false, so the else branch reports "OMID Not compatible".
            if (safedkIsOmidCompatible(safedkGetOmidVersion())) {
                // The bundled OM SDK version is compatible
                if (safedkIsOmidActive() ||
                        safedkActivateOmid(safedkGetOmidVersion(), context)) {
                    // OM SDK is active: set up the partner and refresh the OMID JS when it is stale
                    try {
                        // Source of the partner name, JS URL, retry settings and refresh interval
                        // used in the rest of this block.
                        AdConfig.OmidConfig omidJsConfig;
                        // When the config or its viewabilityConfig is missing, a fresh OmidConfig
                        // is used instead. Partner name, URL, retries, retry interval and refresh
                        // interval then all come from that class's defaults.
                        if (null != config && null != config.viewabilityConfig) {
                            // Taken as is, with no null check of its own, so a null omidConfig
                            // makes the first field read below throw into the catch.
                            omidJsConfig = config.viewabilityConfig.omidConfig;
                        } else {
                            omidJsConfig = new AdConfig.OmidConfig();
                        }
                        // Replaces the default partner created by the constructor. If creation
                        // returns null because the library is disabled, the field becomes null.
                        // createSession then skips its checks, since they return early when
                        // disabled, and returns null.
                        partner = safedkCreatePartner(omidJsConfig.partnerName,
                                getPartnerVersion());
                        // Read inside the guarded block, so a failure reading the store is
                        // reported rather than escaping initialize.
                        long ts =
                                OmidJsStore.JsStoreHolder.instance.store.getLong("last_updated_ts", 0L);
                        // The stored timestamp is compared against current epoch seconds, so
                        // last_updated_ts and refreshInterval are both treated as seconds. With ts
                        // = 1000 and refreshInterval = 3600, a refresh starts only once now passes
                        // 4600; at exactly 4600 it is skipped because the test is strictly
                        // greater. A missing key reads as 0, so the elapsed value is the whole
                        // epoch time and a first run always starts a download.
                        if ((System.currentTimeMillis() / 1000 - ts > omidJsConfig.refreshInterval)) {
                            // Retry count and retry interval travel with the tracker data to the
                            // runnable; this method does not retry itself.
                            TrackerData trackerData =
                                    new TrackerData(omidJsConfig.url, omidJsConfig.maxRetries,
                                            omidJsConfig.retryInterval);
                            // When url is null, no request is built or started, and
                            // nothing here writes last_updated_ts. The next initialize therefore
                            // runs the same staleness check again.
                            if (null != trackerData.url) {
                                // The GET request targets the configured URL and is stored on the
                                // tracker data, which is the only object handed to the new thread.
                                trackerData.request =
                                        new NetworkRequest("GET",
                                                trackerData.url);
                                Map<String, String> map;
                                // A fresh map is built for each download, so no header state
                                // carries over between initialize calls.
                                map = new HashMap<>();
                                map.put("Accept-Encoding", "gzip");
                                // Encryption and session are switched off and the gzip header is
                                // added before the thread starts, so the runnable only ever sees a
                                // finished request.
                                trackerData.request.useEncryption = false;
                                trackerData.request.useSession = false;
                                trackerData.request.addHeaders(map);
                                // The download runs on a new thread started through
                                // inMobiThreadBridge, and initialize returns without waiting.
                                // Sessions created right afterwards may still get the previously
                                // stored JS, or the bundled fallback if none is stored yet.
                                inMobiThreadBridge.threadStart(new Thread(new TrackerDataRunnable(trackerData)));
                            }
                        }
                    } catch (Exception e) {
                        // Reports failures in partner setup, store reads or request building. If
                        // the failure happens before the new partner is assigned, the previous
                        // partner stays in place and sessions keep using it.
                        ErrorReporter.getInstance().report(new SdkExceptionReport(e));
                    }
                }
            } else {
                // No activation is attempted for an incompatible version; only this report is
                // sent.
                ErrorReporter.getInstance().report(new SdkExceptionReport(new Exception("OMID Not compatible")));
            }
        } catch (Exception e) {
            // Also catches exceptions thrown by the report calls in the inner catch and in the
            // else branch, since both sit inside this outer try.
            ErrorReporter.getInstance().report(new SdkExceptionReport(e));
        }
    }

    /**
     * Reflects only whether OM SDK reports itself active. It returns false whenever DexBridge has
     * the library disabled, without calling into the library.
     */
    @Override
    public final boolean isEnabled() {
        // Never attempts activation, unlike initialize, so it stays false until the library has
        // been activated.
        return safedkIsOmidActive();
    }


    /**
     * Creates a session bound to a WebView. It passes no JS and no verification resources, which
     * is the reverse of the other overload. Returns null when the library is disabled.
     */
    @Nullable
    @Override
    public final com.iab.omid.library.inmobi.adsession.d createSession(
            @Nullable WebView webView,
            @Nullable String customReferenceData) {
        // Read once into a local so the null check and the session constructor use the same
        // instance, even if initialize replaces the field in between.
        com.iab.omid.library.inmobi.adsession.e partner = this.partner;
        // Partner and WebView checks go to the library's own check. They are skipped entirely when
        // the library is disabled.
        safedkCheckNotNull(partner, "Partner is null");
        // Nothing here catches exceptions, so anything the library's check throws reaches the
        // caller of createSession.
        safedkCheckNotNull(webView, "WebView is null");
        // Null reference data is allowed and skips the length check. The check's failure message
        // names a 256-character limit.
        if (null != customReferenceData) {
            // Runs after both null checks, so a length problem is seen only once the partner and
            // WebView have passed.
            safedkCheckLength(customReferenceData,
                    "CustomReferenceData is greater than 256 characters");
        }
        // An exception from the library's constructor also reaches the caller directly, because no
        // step in this path catches it.
        return safedkNewSessionContext(partner, webView,
                null,
                null,
                customReferenceData);
    }

    /**
     * Creates a session driven by OMID JS and verification scripts instead of a WebView. A
     * downloaded copy of the JS is preferred, and the bundled script is used otherwise.
     */
    @Nullable
    @Override
    public final com.iab.omid.library.inmobi.adsession.d createSession(
            @Nullable List<com.iab.omid.library.inmobi.adsession.f> verificationScriptResources,
            @Nullable String customReferenceData) {
        // A copy stored under "omid_js_string" takes precedence over the bundled script below. It
        // is replaced only by the background download started in initialize.
        String jsString = OmidJsStore.JsStoreHolder.instance.store.getString("omid_js_string");
        // Only null triggers the fallback, so an empty stored string is used as is and the bundled
        // script is skipped.
        if (null == jsString) {
            // Bundled OM SDK JS, used when no downloaded copy is stored
            jsString = ";(function(omidGlobal) {\n" +
                    "  'use strict';var h,aa='function'==typeof Object.defineProperties?Object.defineProperty:function(a,b,c){a!=Array.prototype&&a!=Object.prototype&&(a[b]=c.value)},k='undefined'!=typeof window&&window===this?this:'undefined'!=typeof global&&global?global:this;function ba(){ba=function(){};k.Symbol||(k.Symbol=ca)}var da=0;function ca(a){return'jscomp_symbol_'+(a||'')+da++}\n" +
                    "function n(){ba();var a=k.Symbol.iterator;a||(a=k.Symbol.iterator=k.Symbol('iterator'));'function'!=typeof Array.prototype[a]&&aa(Array.prototype,a,{configurable:!0,writable:!0,value:function(){return ea(this)}});n=function(){}}function ea(a){var b=0;return fa(function(){return b<a.length?{done:!1,value:a[b++]}:{done:!0}})}function fa(a){n();a={next:a};a[k.Symbol.iterator]=function(){return this};return a}function p(a){n();ba();n();var b=a[Symbol.iterator];return b?b.call(a):ea(a)}\n" +
                    "function q(a,b){function c(){}c.prototype=b.prototype;a.oa=b.prototype;a.prototype=new c;a.prototype.constructor=a;for(var d in b)if('prototype'!=d)if(Object.defineProperties){var e=Object.getOwnPropertyDescriptor(b,d);e&&Object.defineProperty(a,d,e)}else a[d]=b[d]}function r(a){if(!(a instanceof Array)){a=p(a);for(var b,c=[];!(b=a.next()).done;)c.push(b.value);a=c}return a}\n" +
                    "function ha(a,b){if(b){var c=k;a=a.split('.');for(var d=0;d<a.length-1;d++){var e=a[d];e in c||(c[e]={});c=c[e]}a=a[a.length-1];d=c[a];b=b(d);b!=d&&null!=b&&aa(c,a,{configurable:!0,writable:!0,value:b})}}ha('Object.assign',function(a){return a?a:function(a,c){for(var b=1;b<arguments.length;b++){var e=arguments[b];if(e)for(var f in e)Object.prototype.hasOwnProperty.call(e,f)&&(a[f]=e[f])}return a}});\n" +
                    "ha('Object.values',function(a){return a?a:function(a){var b=[],d;for(d in a)Object.prototype.hasOwnProperty.call(a,d)&&b.push(a[d]);return b}});function ia(a){return/\\d+\\.\\d+\\.\\d+(-.*)?/.test(a)}function ja(a){a=a.split('-')[0].split('.');for(var b=['1','0','3'],c=0;3>c;c++){var d=parseInt(a[c],10),e=parseInt(b[c],10);if(d>e)break;else if(d<e)return!1}return!0};function ka(a,b){return ia(a)&&ja(a)?b?b:[]:b&&'string'===typeof b?JSON.parse(b):[]};var t={da:'loaded',ka:'start',Z:'firstQuartile',ea:'midpoint',la:'thirdQuartile',Y:'complete',ga:'pause',ia:'resume',X:'bufferStart',W:'bufferFinish',ja:'skipped',na:'volumeChange',ha:'playerStateChange',U:'adUserInteraction'},la={aa:'generic',ma:'video'},ma={F:'native',ba:'html'},na={F:'native',ca:'javascript',NONE:'none'},oa={V:'backgrounded',$:'foregrounded'},pa={fa:'app'};function u(a,b,c,d){this.b=a;this.method=b;this.version=c;this.a=d}function qa(a){return!!a&&void 0!==a.omid_message_guid&&void 0!==a.omid_message_method&&void 0!==a.omid_message_version&&'string'===typeof a.omid_message_guid&&'string'===typeof a.omid_message_method&&'string'===typeof a.omid_message_version&&(void 0===a.omid_message_args||void 0!==a.omid_message_args)}function ra(a){return new u(a.omid_message_guid,a.omid_message_method,a.omid_message_version,a.omid_message_args)}\n" +
                    "function sa(a){var b={};b=(b.omid_message_guid=a.b,b.omid_message_method=a.method,b.omid_message_version=a.version,b);void 0!==a.a&&(b.omid_message_args=a.a);return b};function ta(a){this.b=a};function ua(a){var b=a.document.createElement('iframe');b.id='omid_v1_present';b.name='omid_v1_present';b.style.display='none';a.document.body.appendChild(b)}function za(){var a=v,b=new MutationObserver(function(c){c.forEach(function(c){'BODY'===c.addedNodes[0].nodeName&&(ua(a),b.disconnect())})});b.observe(a.document.documentElement,{childList:!0})};function z(a){this.b=a;this.handleExportedMessage=z.prototype.c.bind(this)}q(z,ta);z.prototype.sendMessage=function(a,b){b=void 0===b?this.b:b;if(!b)throw Error('Message destination must be defined at construction time or when sending the message.');b.handleExportedMessage(sa(a),this)};z.prototype.c=function(a,b){qa(a)&&this.a&&this.a(ra(a),b)};function C(a){for(var b=[],c=0;c<arguments.length;++c)b[c-0]=arguments[c];Aa(function(){throw new (Function.prototype.bind.apply(Error,[null].concat(['Could not complete the test successfully - '],r(b))));},function(){return console.error.apply(console,[].concat(r(b)))})}function Ba(a){for(var b=[],c=0;c<arguments.length;++c)b[c-0]=arguments[c];Aa(function(){},function(){return console.error.apply(console,[].concat(r(b)))})}\n" +
                    "function Aa(a,b){'undefined'!==typeof jasmine&&jasmine?a():'undefined'!==typeof console&&console&&console.error&&b()};var Ca=eval('this'),v=function(){if('undefined'!==typeof omidGlobal&&omidGlobal)return omidGlobal;if('undefined'!==typeof global&&global)return global;if('undefined'!==typeof window&&window)return window;if('undefined'!==typeof Ca&&Ca)return Ca;throw Error('Could not determine global object context.');}();function E(a,b){this.b=b=b?b:v;var c=this;a.addEventListener('message',function(a){if('object'===typeof a.data){var b=a.data;qa(b)&&a.source&&c.a&&c.a(ra(b),a.source)}})}q(E,ta);E.prototype.sendMessage=function(a,b){b=b?b:this.b;if(!b)throw Error('Message destination must be defined at construction time or when sending the message.');b.postMessage(sa(a),'*')};function Da(a,b){this.y=this.x=0;this.width=a;this.height=b};function F(a,b){this.x=a.x;this.y=a.y;this.width=a.width;this.height=a.height;this.endX=this.x+this.width;this.endY=this.y+this.height;this.adSessionId=a.adSessionId||void 0;this.isFriendlyObstructionFor=a.isFriendlyObstructionFor||[];this.clipsToBounds=void 0!==a.clipsToBounds?!0===a.clipsToBounds:!0;this.childViews=a.childViews||[];this.isCreative=a.isCreative||!1;this.a=b}function Ea(a){var b={};return b.width=a.width,b.height=a.height,b}\n" +
                    "function I(a){var b={};return Object.assign({},Ea(a),(b.x=a.x,b.y=a.y,b))}function J(a){var b=I(a),c={};return Object.assign({},b,(c.endX=a.endX,c.endY=a.endY,c))}function Fa(a,b,c){a.x+=b;a.y+=c;a.endX+=b;a.endY+=c}F.prototype.u=function(a){if(!a)return!1;a=I(a);var b=a.y,c=a.width,d=a.height;return this.x===a.x&&this.y===b&&this.width===c&&this.height===d};function Ga(a){return a.width*a.height};function Ha(a,b){a=I(a);for(var c=[],d=[],e=0;e<b.length;e++){var f=I(b[e]),l=Math.max(a.y,f.y),g=Math.min(a.x+a.width,f.x+f.width),m=Math.min(a.y+a.height,f.y+f.height);K(c,Math.max(a.x,f.x));K(c,g);K(d,l);K(d,m)}c=c.sort(function(a,b){return a-b});d=d.sort(function(a,b){return a-b});return{S:c,T:d}}function K(a,b){-1===a.indexOf(b)&&a.push(b)};function Ia(){this.a=this.b=this.l=this.j=this.c=this.i=void 0;this.m=0;this.g=[];this.f=[];this.h=[]}Ia.prototype.u=function(a){return a?JSON.stringify(L(this))===JSON.stringify(L(a)):!1};\n" +
                    "function L(a){var b=[],c={viewport:a.i,adView:{percentageInView:a.m,reasons:a.h}};if(a.b){c.adView.geometry=I(a.b);c.adView.onScreenGeometry=I(a.a);for(var d=0;d<a.f.length;d++)b.push(I(a.f[d]));c.adView.onScreenGeometry.obstructions=b;a.j&&a.l&&(c.adView.containerGeometry=I(a.j),c.adView.onScreenContainerGeometry=I(a.l),c.adView.measuringElement=!0)}return c}\n" +
                    "function Ja(a,b){b=Ea(b);a.i={};a.i.width=b.width;a.i.height=b.height;a.c={};a.c.x=0;a.c.y=0;a.c.width=b.width;a.c.height=b.height;a.c.endX=b.width;a.c.endY=b.height}function Ka(a,b){var c={};c.x=Math.max(a.x,b.x);c.y=Math.max(a.y,b.y);c.endX=Math.min(a.endX,b.endX);c.endY=Math.min(a.endY,b.endY);c.width=Math.max(0,c.endX-c.x);c.height=Math.max(0,c.endY-c.y);return c}function La(a,b){return a.width<b.width||a.height<b.height}\n" +
                    "function Ma(a){var b=Ga(a.b);if(b){var c=Ga(a.a);var d=a.f,e=0;if(0<d.length){var f=Ha(a.a,d),l=f.S;f=f.T;for(var g=0;g<l.length-1;g++)for(var m=(l[g]+(l[g]+1))/2,N=l[g+1]-l[g],x=0;x<f.length-1;x++){for(var A=(f[x]+(f[x]+1))/2,G=f[x+1]-f[x],H=!1,B=0;B<d.length;B++){var w=I(d[B]);if(w.x<m&&w.x+w.width>m&&w.y<A&&w.y+w.height>A){H=!0;break}}H&&(e+=Math.round(N)*Math.round(G))}}b=Math.round((c-e)/b*100);a.m=Math.max(b,0)}}\n" +
                    "function M(a,b){for(var c=!1,d=0;d<a.h.length;d++)a.h[d]===b&&(c=!0);c||a.h.push(b)};function Na(){}function Oa(a,b,c,d){var e=new Ia(0);b=new F(b,!1);Ja(e,b);Pa(a,b,e,d);if('backgrounded'===c)M(e,'backgrounded');else if(e.b){for(a=0;a<e.g.length;a++){c=e.g[a];if(0!==c.width&&0!==c.height&&e.a){d=J(e.a);b=d.y;var f=d.endX,l=d.endY;c=!(c.endX<=d.x||c.x>=f||c.endY<=b||c.y>=l)}else c=!1;if(c){a:{c=e.g[a];for(d=0;d<e.f.length;d++)if(e.f[d].u(c)){c=!0;break a}c=!1}c=!c}c&&(M(e,'obstructed'),e.f.push(e.g[a]))}Ma(e)}else M(e,'notFound');return e}\n" +
                    "function Pa(a,b,c,d){var e=b.isCreative?!0:b.adSessionId===d;if(e){c.b=b;var f=J(c.b);a=Ka(c.c,f);La(a,f)&&M(c,'clipped');c.a=new F(a,!1)}else if(f=!0,b.a&&(f=-1!==b.isFriendlyObstructionFor.indexOf(d)?!1:!1===b.clipsToBounds),f)for(var l=b.childViews,g=0;g<l.length;g++)f=!!c.b,Pa(a,new F(l[g],f),c,d);!e&&c.b&&(b.a?-1!==b.isFriendlyObstructionFor.indexOf(d)||c.g.push(b):(e=J(b),d=J(c.a),I(c.a),a=c.a,0!==a.width&&0!==a.height&&b.clipsToBounds&&(b=Ka(d,e),La(b,d)&&(M(c,'clipped'),c.a=new F(b,!1)))))}\n" +
                    ";function Qa(){return{apiVersion:'1.0',accessMode:'limited',omidJsInfo:{omidImplementer:'omsdk',serviceVersion:'1.2.1-iab561'}}}function Ra(){this.adSessionId=null;this.c=Qa();this.j='foregrounded';this.b=this.a='none';this.i=this.g=this.f=this.A=this.B=this.l=null;this.m=!0}var O;function P(){O||(O=new Ra);return O};function Sa(a,b){this.b=a;this.c=b}k.Object.defineProperties(Sa.prototype,{a:{configurable:!0,enumerable:!0,get:function(){return this.b}},origin:{configurable:!0,enumerable:!0,get:function(){return this.c}}});function Ta(){this.b=[];this.c=[];this.g=[];this.h=[];this.f={};this.a=P()}function Ua(a){a.b=[];a.c=[];a.g=[];a.h=[];a.f={};O.adSessionId=null;O.c=Qa();O.v=void 0;O.w=void 0;O.h=null;O.s=null;O.C=null;O.j='foregrounded';O.a='none';O.b='none';O.l=null;O.B=null;O.A=null;O.f=null;O.g=null;O.i=null;O.m=!0}function Va(a,b){!1!==Wa(b)&&a.g.filter(function(a){return a.type===b.a.type}).forEach(function(c){return a.i(c.o,b.a)})}\n" +
                    "function Xa(a,b,c){a.b.filter(function(a){return a.a.type===b&&Wa(a)}).map(function(a){return a.a}).forEach(c)}function Wa(a){var b=a.a.type,c=-1!==Object.values(t).indexOf(b)&&'volumeChange'!==b;return'impression'===b?a.origin===P().b:c?a.origin===P().a:!0}function Ya(a,b,c){'video'===b?Za(a,c):(a.g.push({type:b,o:c}),Xa(a,b,c))}function Za(a,b){Object.keys(t).forEach(function(c){c=t[c];a.g.push({type:c,o:b});Xa(a,c,b)})}\n" +
                    "function $a(a,b,c){a.h.push({R:c,o:b});a.c.forEach(function(d){var e=ab(d);'sessionStart'===d.a.type&&(e.data.verificationParameters=c&&a.f[c]);a.i(b,e)})}function bb(a){return a.b.some(function(a){return'impression'===a.a.type})||a.c.some(function(a){return'impression'===a.a.type})}function Q(a,b,c){var d=S(a,'sessionError','native',{errorType:b,message:c});a.c.push(d);a.h.forEach(function(b){a.i(b.o,d.a)})}\n" +
                    "function cb(a,b){a.f=Object.assign(a.f,b);if(b=a.a.c){var c=S(a,'sessionStart','native',{context:b});a.c.push(c);a.h.forEach(function(b){var d=b.o,f=ab(c);b=b.R;f.data.verificationParameters=b&&a.f[b];a.i(d,f)},a)}}function db(a){var b=a.h,c=S(a,'sessionFinish','native');a.c.push(c);Ua(a);b.forEach(function(b){return a.i(b.o,c.a)})}Ta.prototype.i=function(a,b){for(var c=[],d=1;d<arguments.length;++d)c[d-1]=arguments[d];try{a.apply(null,[].concat(r(c)))}catch(e){Ba(e)}};\n" +
                    "function eb(a,b){var c=a.a.A;var d=(d=P().h)?L(d).viewport:void 0;var e=(e=P().h)?L(e).adView:void 0;b=S(a,'impression',b,{mediaType:c,viewport:d,adView:e});a.b.push(b);Va(a,b)}function fb(a,b,c,d){'start'!==b&&'volumeChange'!==b||null!=(d&&d.deviceVolume)||(d.deviceVolume=a.a.l);'start'!==b&&'volumeChange'!==b||null==(d&&d.videoPlayerVolume)||(a.a.B=d.videoPlayerVolume);b=S(a,b,c,d);a.b.push(b);Va(a,b)}\n" +
                    "function gb(a,b){var c=a.g.filter(function(a){return'loaded'===a.type}).map(function(a){return a.o}),d=a.b.filter(function(a){return'loaded'===a.a.type&&a.origin===b}).map(function(a){return a.a});c.forEach(function(a){d.forEach(a)})}function hb(a,b){return'none'!==a.a.b&&a.a.b!==b?(C('Impression event is owned by '+(a.a.b+', not '+b+'.')),!1):!0}function ib(a,b){return'none'!==a.a.a&&a.a.a!==b?(C('Video events are owned by '+(a.a.a+', not '+b+'.')),!1):!0}\n" +
                    "function S(a,b,c,d){return new Sa({adSessionId:a.a.adSessionId||'',timestamp:(new Date).getTime(),type:b,data:d},c)}function ab(a){a=a.a;return{adSessionId:a.adSessionId,timestamp:a.timestamp,type:a.type,data:a.data}};function jb(a,b,c){'container'===b&&void 0!==a.a.v&&a.a&&null!=a.a.adSessionId&&(a.a.h=Oa(a.b,a.a.v,a.a.j,a.a.adSessionId));'creative'===b&&a.a.w&&(a.a.s=Oa(a.b,a.a.w,a.a.j,a.a.adSessionId));if(a.a.h)if(a.a.s){b=new Ia(0);var d=a.a.h,e=a.a.s,f=d.i,l=d.b,g=d.a,m=e.b;e=e.a;f&&l&&g&&m&&e&&(Ja(b,f),b.j=new F(l,!1),b.l=new F(g,!1),b.g=Object.assign([],d.g),b.f=Object.assign([],d.f),b.h=Object.assign([],d.h),d=b.j.x,f=b.j.y,m=new F(m,!1),e=new F(e,!1),Fa(m,d,f),Fa(e,d,f),b.b=m,b.a=Ka(e,g),-1===b.h.indexOf('backgrounded')&&\n" +
                    "Ma(b))}else b=a.a.h;else b=null;g=a.a.C;if(b&&!b.u(g)||c)g=L(b),c&&(g.adView.reasons=g.adView.reasons||[c]),c=a.c,g=S(c,'geometryChange','native',{viewport:g.viewport,adView:g.adView}),c.b.push(g),Va(c,g),a.a.C=b};function lb(a,b,c){this.i=a;this.v=b;this.j=c;this.c=P();this.b=null;this.a=this.g=void 0;this.m=!0;T(this)}function T(a){if(!a.b){var b;a:{if((b=a.i.document)&&b.getElementsByClassName&&(b=b.getElementsByClassName('omid-element'))){if(1==b.length){b=b[0];break a}1<b.length&&a.m&&(Q(a.j,'generic',\"More than one element with 'omid-element' class name.\"),a.m=!1)}b=null}b&&(b.tagName&&'video'===b.tagName.toLowerCase()?a.c.g=b:a.c.f=b,mb(a))}}\n" +
                    "function mb(a){a.c.g?(a.b=a.c.g,a.h()):a.c.f&&(a.b=a.c.f,'iframe'===a.b.tagName.toLowerCase()?a.c.i&&a.h():a.h())}function nb(a){if(a.a&&a.g)if(a.b.tagName&&'iframe'===a.b.tagName.toLowerCase()){if(a.c.i){a:if(a.c.i){var b=new F(a.c.i,!1);Fa(b,a.a.x,a.a.y);b.clipsToBounds=!0;b.isCreative=!0;for(var c=0;c<a.a.childViews.length;c++)if(a.a.childViews[c].isCreative){a.a.childViews[c]=b;break a}a.a.childViews.push(b)}ob(a)}}else a.a.isCreative=!0,ob(a)}function ob(a){a.c.w=a.g;jb(a.v,'creative')};function pb(a,b,c){return qb(a,'setInterval')(b,c)}function rb(a,b){qb(a,'clearInterval')(b)}function sb(a,b){qb(a,'clearTimeout')(b)}function qb(a,b){return a.a&&a.a[b]?a.a[b]:tb(a,b)}\n" +
                    "function ub(a,b,c,d){if(a.a.document&&a.a.document.body){var e=a.a.document.createElement('img');e.width=1;e.height=1;e.style.display='none';e.src=b;c&&e.addEventListener('load',function(){return c()});d&&e.addEventListener('error',function(){return d()});a.a.document.body.appendChild(e)}else tb(a,'sendUrl')(b,c,d)}function tb(a,b){if(a.a&&a.a.omidNative&&a.a.omidNative[b])return a.a.omidNative[b].bind(a.a.omidNative);throw Error('Native interface method \"'+b+'\" not found.');};function vb(a,b,c,d){lb.call(this,a,b,d);this.f=void 0;this.l=c}q(vb,lb);vb.prototype.s=function(){void 0!==this.f&&(rb(this.l,this.f),this.f=void 0)};vb.prototype.h=function(){var a=this;this.b?void 0===this.f&&(this.f=pb(this.l,function(){return wb(a)},200),wb(this)):this.f=void 0};\n" +
                    "function wb(a){if(void 0!==a.f){var b=new F(new Da(a.i.innerWidth,a.i.innerHeight),!1),c=a.b.getBoundingClientRect();if(null==c.x||isNaN(c.x))c.x=c.left;if(null==c.y||isNaN(c.y))c.y=c.top;c=new F(c,!1);b.u(a.g)&&c.u(a.a)||(a.a=c,a.a.clipsToBounds=!0,a.g=b,a.g.childViews.push(a.a),nb(a))}};function xb(a,b,c){lb.call(this,a,b,c);this.f=void 0}q(xb,lb);xb.prototype.s=function(){this.f&&this.b&&this.f.unobserve(this.b)};xb.prototype.h=function(){this.b&&!this.f&&(this.f=yb(this),this.f.observe(this.b))};\n" +
                    "function yb(a){return new a.i.IntersectionObserver(function(b){try{if(b.length){for(var c=b[0],d=1;d<b.length;d++)b[d].time>c.time&&(c=b[d]);b=c;a.g=new F(b.rootBounds,!1);a.a=new F(b.boundingClientRect,!1);a.a.clipsToBounds=!0;a.g.childViews.push(a.a);nb(a)}}catch(e){a.s(),Q(a.j,'generic','Problem handling IntersectionObserver callback: '+e.message)}},{root:null,rootMargin:'0px',threshold:[0,.1,.2,.3,.4,.5,.6,.7,.8,.9,1]})};function U(a){return'string'===typeof a}function V(a){return'object'===typeof a}function zb(a){return'number'===typeof a&&!isNaN(a)&&0<=a}function W(a,b){return U(a)&&-1!==Object.values(b).indexOf(a)};function X(a,b,c,d,e){this.b=a;this.f=b;this.g=c;this.c=e;this.a=P()}h=X.prototype;\n" +
                    "h.H=function(a){if(a&&V(a)&&W(a.impressionOwner,na)&&(!('videoEventsOwner'in a&&null!=a.videoEventsOwner)||W(a.videoEventsOwner,na))){var b=a.videoEventsOwner;this.a.A=null==b||'none'===b?'display':'video';a&&null!=a.isolateVerificationScripts&&'boolean'===typeof a.isolateVerificationScripts&&(this.a.m=a.isolateVerificationScripts);b=this.b;var c=a.impressionOwner;a=a.videoEventsOwner;bb(b)?C('Impression event has occcured before the event owners have been registered.'):(b.a.b!==c&&'none'===b.a.b&&\n" +
                    "(b.a.b=c),b.a.a!==a&&'none'===b.a.a&&(b.a.a=a),gb(b,a))}};\n" +
                    "h.P=function(a,b,c){var d;if(d=V(b)){if(d=W(b.environment,pa)&&W(b.adSessionType,ma))d=b.omidNativeInfo,d=V(d)?U(d.partnerName)&&U(d.partnerVersion):!1;d&&(d=b.app,d=V(d)?U(d.libraryVersion)&&U(d.appId):!1)}d&&(this.a.adSessionId=a,a=b,b=this.a.c||{},a.omidJsInfo=Object.assign({},b.omidJsInfo||{},a.omidJsInfo||{}),b=a=Object.assign({},b,a),this.a.m||(this.a.g?(b.videoElement=this.a.g,b.accessMode='full'):this.a.f&&(b.slotElement=this.a.f,b.accessMode='full')),this.a.c=a,cb(this.b,c),this.c&&T(this.c))};\n" +
                    "h.G=function(){db(this.b)};h.N=function(a){V(a)&&zb(a.x)&&zb(a.y)&&zb(a.width)&&zb(a.height)&&(this.a.v=a,jb(this.f,'container'))};h.O=function(a){W(a,oa)&&(this.a.j=a,'backgrounded'===a?jb(this.f,'container','backgrounded'):jb(this.f,'container'))};h.L=function(a){'impression'===a&&(this.D(),this.c&&T(this.c))};h.D=function(){hb(this.b,'native')&&eb(this.b,'native')};h.error=function(a,b){W(a,la)&&Q(this.b,a,b)};\n" +
                    "h.I=function(a,b){ib(this.b,'native')&&W(a,t)&&(void 0===b||V(b))&&fb(this.b,a,'native',b)};h.M=function(a){if('none'!==this.b.a.a&&'number'===typeof a&&!isNaN(a)){this.a.l=a;a=this.g;var b=a.a.B;null!=b&&fb(a.b,'volumeChange','native',{videoPlayerVolume:b,deviceVolume:a.a.l})}};X.prototype.startSession=X.prototype.P;X.prototype.error=X.prototype.error;X.prototype.finishSession=X.prototype.G;X.prototype.publishAdEvent=X.prototype.L;X.prototype.publishImpressionEvent=X.prototype.D;\n" +
                    "X.prototype.publishVideoEvent=X.prototype.I;X.prototype.setNativeViewHierarchy=X.prototype.N;X.prototype.setState=X.prototype.O;X.prototype.setDeviceVolume=X.prototype.M;X.prototype.init=X.prototype.H;function Ab(a,b,c){var d=this;c=c?c:v;this.b=a;this.a=b;this.i=c;this.h=new z;c.omid=c.omid||{};c.omid.v1_SessionServiceCommunication=this.h;this.f=null;c&&c.addEventListener&&c.postMessage&&(this.f=new E(c));this.h.a=this.J.bind(this);this.f&&(this.f.a=this.K.bind(this));this.c=[];this.g=!1;Bb(this,function(a){return Cb(d,a)})}function Bb(a,b){$a(a.b,b)}function Db(a,b){P().f=b;a.a&&mb(a.a)}function Eb(a,b){P().g=b;a.a&&mb(a.a)}function Fb(a,b){P().i=b;a.a&&mb(a.a);a.a&&nb(a.a)}h=Ab.prototype;\n" +
                    "h.error=function(a,b){Q(this.b,a,b)};function Gb(a){hb(a.b,'javascript')&&(eb(a.b,'javascript'),a.a&&T(a.a))}h.loaded=function(a){var b={skippable:a.isSkippable,autoPlay:a.isAutoPlay,position:a.position};a.isSkippable&&(b.skipOffset=a.skipOffset);fb(this.b,'loaded','javascript',b);this.a&&T(this.a)};h.start=function(a,b){Y(this,'start',{duration:a,videoPlayerVolume:b});this.a&&T(this.a)};\n" +
                    "function Hb(a){if(a.g&&a.c.length){var b=a.c;if(a.i&&'undefined'!==typeof a.i.document)for(var c=P().m,d=0;d<b.length;d++){var e=b[d],f=d,l=e.resourceUrl,g=a.i.document,m=g.createElement('iframe');c&&(m.sandbox='allow-scripts');m.id='omid-verification-script-frame-'+f;m.style.display='none';m.srcdoc='<html><head>'+('<script type=\"text/javascript\" src=\"'+l+'\">\\x3c/script>')+'</head><body></body></html>';g.body.appendChild(m);f=e.vendorKey;e=e.verificationParameters;f=void 0===f?'':f;e=void 0===e?'':\n" +
                    "e;f&&'string'===typeof f&&''!==f&&e&&'string'===typeof e&&''!==e&&(a.b.f[f]=e)}else C('OMID Session Client is not running within a window');a.c=[]}}function Ib(a){var b=P().c.omidJsInfo;a(b.serviceVersion)}function Cb(a,b){'sessionStart'===b.type&&(a.g=!0,Hb(a));'sessionFinish'===b.type&&(a.g=!1,Bb(a,function(b){return Cb(a,b)}))}function Jb(a,b,c){var d=P().c||{};d.omidJsInfo=Object.assign({},d.omidJsInfo,{sessionClientVersion:a,partnerName:b,partnerVersion:c});P().c=d}\n" +
                    "function Y(a,b,c){'javascript'===P().a&&fb(a.b,b,'javascript',c)}h.K=function(a,b){Kb(this,a,b,this.f)};h.J=function(a,b){Kb(this,a,b,this.h)};\n" +
                    "function Kb(a,b,c,d){function e(a){for(var b=[],e=0;e<arguments.length;++e)b[e-0]=arguments[e];b=new u(f,'response',g,ia(g)&&ja(g)?b:JSON.stringify(b));d.sendMessage(b,c)}var f=b.b,l=b.method,g=b.version;b=ka(g,b.a);try{switch(l){case 'SessionService.registerAdEvents':hb(a.b,'javascript');break;case 'SessionService.registerVideoEvents':ib(a.b,'javascript');break;case 'SessionService.registerSessionObserver':Bb(a,e);break;case 'SessionService.setSlotElement':var m=p(b).next().value;Db(a,m);break;case 'SessionService.setVideoElement':var N=\n" +
                    "p(b).next().value;Eb(a,N);break;case 'SessionService.setElementBounds':var x=p(b).next().value;Fb(a,x);break;case 'SessionService.impressionOccurred':Gb(a);break;case 'SessionService.loaded':var A=p(b).next().value;a.loaded(A);break;case 'SessionService.start':var G=p(b),H=G.next().value,B=G.next().value;a.start(H,B);break;case 'SessionService.firstQuartile':Y(a,'firstQuartile');break;case 'SessionService.midpoint':Y(a,'midpoint');break;case 'SessionService.thirdQuartile':Y(a,'thirdQuartile');break;\n" +
                    "case 'SessionService.complete':Y(a,'complete');break;case 'SessionService.pause':Y(a,'pause');break;case 'SessionService.resume':Y(a,'resume');break;case 'SessionService.bufferStart':Y(a,'bufferStart');break;case 'SessionService.bufferFinish':Y(a,'bufferFinish');break;case 'SessionService.skipped':Y(a,'skipped');break;case 'SessionService.volumeChange':var w=p(b).next().value;Y(a,'volumeChange',{videoPlayerVolume:w});break;case 'SessionService.playerStateChange':var va=p(b).next().value;Y(a,'playerStateChange',\n" +
                    "{state:va});break;case 'SessionService.adUserInteraction':var wa=p(b).next().value;Y(a,'adUserInteraction',{interactionType:wa});break;case 'SessionService.setClientInfo':var R=p(b),xa=R.next().value,ya=R.next().value,y=R.next().value;Jb(xa,ya,y);Ib(e);break;case 'SessionService.injectVerificationScriptResources':var Rb=p(b).next().value;a.c.push.apply(a.c,[].concat(r(Rb)));Hb(a);break;case 'SessionService.sessionError':var kb=p(b),Sb=kb.next().value,Tb=kb.next().value;a.error(Sb,Tb)}}catch(D){d.sendMessage(new u(f,\n" +
                    "'error',g,'\\n              name: '+D.name+'\\n              message: '+D.message+'\\n              filename: '+D.filename+'\\n              lineNumber: '+D.lineNumber+'\\n              columnNumber: '+D.columnNumber+'\\n              stack: '+D.stack+'\\n              toString(): '+D.toString()+'\\n          '),c)}};function Lb(a,b,c){c=c?c:v;this.g=a;this.a=b;this.h={};this.f={};this.c=new z;c.omid=c.omid||{};c.omid.v1_VerificationServiceCommunication=this.c;this.b=null;c&&c.addEventListener&&c.postMessage&&(this.b=new E(c));this.c.a=this.i.bind(this);this.b&&(this.b.a=this.j.bind(this))}function Mb(a,b,c,d){ub(a.a,b,c,d)}function Nb(a,b,c,d){tb(a.a,'downloadJavaScriptResource')(b,c,d)}Lb.prototype.j=function(a,b){this.b&&Ob(this,a,b,this.b)};Lb.prototype.i=function(a,b){Ob(this,a,b,this.c)};\n" +
                    "function Ob(a,b,c,d){function e(a){for(var b=[],e=0;e<arguments.length;++e)b[e-0]=arguments[e];b=new u(f,'response',g,ia(g)&&ja(g)?b:JSON.stringify(b));d.sendMessage(b,c)}var f=b.b,l=b.method,g=b.version;b=ka(g,b.a);try{switch(l){case 'VerificationService.addEventListener':var m=p(b).next().value;Ya(a.g,m,e);break;case 'VerificationService.addSessionListener':var N=p(b).next().value;$a(a.g,e,N);break;case 'VerificationService.sendUrl':var x=p(b).next().value;Mb(a,x,function(){return e(!0)},function(){return e(!1)});\n" +
                    "break;case 'VerificationService.setTimeout':var A=p(b),G=A.next().value,H=A.next().value;a.h[G]=qb(a.a,'setTimeout')(e,H);break;case 'VerificationService.clearTimeout':var B=p(b).next().value;sb(a.a,a.h[B]);break;case 'VerificationService.setInterval':var w=p(b),va=w.next().value,wa=w.next().value;a.f[va]=pb(a.a,e,wa);break;case 'VerificationService.clearInterval':var R=p(b).next().value;rb(a.a,a.f[R]);break;case 'VerificationService.injectJavaScriptResource':var xa=p(b).next().value;Nb(a,xa,function(a){return e(!0,\n" +
                    "a)},function(){return e(!1)});break;case 'VerificationService.getVersion':p(b).next();var ya=P().c.omidJsInfo;e(ya.serviceVersion)}}catch(y){d.sendMessage(new u(f,'error',g,'\\n              name: '+y.name+'\\n              message: '+y.message+'\\n              filename: '+y.filename+'\\n              lineNumber: '+y.lineNumber+'\\n              columnNumber: '+y.columnNumber+'\\n              stack: '+y.stack+'\\n              toString(): '+y.toString()+'\\n          '),c)}};var Z=new Ta,Pb=new function(){var a;this.a=a=void 0===a?omidGlobal:a};new Lb(Z,Pb);var Qb=new function(){var a=new Na;this.c=Z;this.b=a;this.a=P()},Ub=v?v.IntersectionObserver?new xb(v,Qb,Z):new vb(v,Qb,Pb,Z):null;new Ab(Z,Ub);v.omidBridge=new X(Z,Qb,new function(){var a=P();this.b=Z;this.a=a},new function(){},Ub);if(v.frames&&v.document&&!('omid_v1_present'in v.frames)){var Vb;if(Vb=!v.document.body)Vb='MutationObserver'in v;Vb?za():v.document.body?ua(v):v.document.write('<iframe style=\"display:none\" id=\"omid_v1_present\" name=\"omid_v1_present\"></iframe>')};\n" +
                    "}).call(this, this);" ;
        }
        // Read after the store lookup, so if initialize replaces the partner before this line, the
        // new one is used.
        com.iab.omid.library.inmobi.adsession.e partner = this.partner;
        // The checks run in this order, so a missing partner is reported before a missing resource
        // list.
        safedkCheckNotNull(partner, "Partner is null");
        // After the fallback above, jsString is never null here, so this check cannot fail.
        safedkCheckNotNull(jsString, "OMID JS script content is null");
        // Checked even though the parameter is annotated @Nullable. Like the other checks, this is
        // skipped when the library is disabled.
        safedkCheckNotNull(verificationScriptResources, "VerificationScriptResources is null");
        // Same rule as the WebView overload: null reference data skips the length check.
        if (null != customReferenceData) {
            // Same wrapper and message as in the WebView overload, so both kinds of session follow
            // one length rule.
            safedkCheckLength(customReferenceData,
                    "CustomReferenceData is greater than 256 characters");
        }
        // No WebView is given here, so the session relies on the JS string and the verification
        // resources.
        return safedkNewSessionContext(partner, null,
                jsString,
                verificationScriptResources,
                customReferenceData);
    }

    /**
     * When the library is disabled, this returns DexBridge.generateEmptyObject for String instead
     * of calling the library. That value then flows into the compatibility and activation checks.
     */
    public static String safedkGetOmidVersion() {
        // Logged before the enabled check, so the call appears in the debug log even while the
        // library is disabled.
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/a;->a()Ljava/lang/String;");
        // Evaluated on every call rather than cached in this class, as in every other wrapper.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            // The cast is needed because generateEmptyObject returns Object, and the descriptor
            // string names the type requested.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        // startMeasure, stopMeasure and the log line all receive the same descriptor string for
        // this call.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/a;->a()Ljava/lang/String;");
        // stopMeasure is reached only when this call returns normally. If the call throws, the
        // measurement is left open and the exception propagates to the caller; initialize reports
        // it through its handlers.
        String version = com.iab.omid.library.inmobi.a.a();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/a;->a()Ljava/lang/String;");
        return version;
    }

    /**
     * Returns false without attempting activation when the library is disabled. initialize reads
     * false as "not activated" and skips partner and JS setup.
     */
    public static boolean safedkActivateOmid(String version, Context context) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/a;->a(Ljava/lang/String;Landroid/content/Context;)Z");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            // From initialize, this branch is reached only if the library becomes disabled between
            // the compatibility check and this call, because a disabled library already fails that
            // check.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/a;->a(Ljava/lang/String;Landroid/content/Context;)Z");
        // The context is passed through unchanged, and this is the only use of it within the
        // class.
        boolean result = com.iab.omid.library.inmobi.a.a(version, context);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/a;->a(Ljava/lang/String;Landroid/content/Context;)Z");
        return result;
    }

    /**
     * Returns false when the library is disabled. initialize treats that the same as an
     * incompatible version and reports it.
     */
    public static boolean safedkIsOmidCompatible(String version) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/a;->a(Ljava/lang/String;)Z");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/a;->a(Ljava/lang/String;)Z");
        // The version passed in is the string from safedkGetOmidVersion, and this result alone
        // picks the branch in initialize.
        boolean result = com.iab.omid.library.inmobi.a.a(version);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/a;->a(Ljava/lang/String;)Z");
        return result;
    }

    /**
     * Returns false when the library is disabled, so isEnabled and initialize both see OM SDK as
     * inactive.
     */
    public static boolean safedkIsOmidActive() {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/a;->b()Z");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/a;->b()Z");
        // Both isEnabled and the short-circuit test in initialize receive this value, so while it
        // is true initialize never calls safedkActivateOmid.
        boolean active = com.iab.omid.library.inmobi.a.b();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/a;->b()Z");
        return active;
    }

    /**
     * Returns silently when the library is disabled, so callers proceed as if the check had
     * passed.
     */
    public static void safedkCheckNotNull(Object value, String message) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            // With the flag unchanged, a null partner then also reaches safedkNewSessionContext,
            // which returns null before using it.
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
        // Not wrapped in try/finally, so if the library check throws, stopMeasure is skipped and
        // the exception reaches createSession's caller.
        com.iab.omid.library.inmobi.d.d.a(value, message);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
    }

    /**
     * Same as the null check: when the library is disabled, this returns silently and no length is
     * enforced.
     */
    public static void safedkCheckLength(String value, String message) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/d;->b(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/d;->b(Ljava/lang/String;Ljava/lang/String;)V");
        // Only ever called with a non-null string, because both createSession overloads skip it
        // for null reference data.
        com.iab.omid.library.inmobi.d.d.b(value, message);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/d;->b(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Returns null instead of constructing a session when DexBridge reports the library disabled.
     * This is how both createSession overloads end up returning null.
     */
    public static com.iab.omid.library.inmobi.adsession.d safedkNewSessionContext(com.iab.omid.library.inmobi.adsession.e partner,
            WebView webView, String jsString, List verificationScriptResources, String customReferenceData) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/d;-><init>(Lcom/iab/omid/library/inmobi/adsession/e;Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/List;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // Timing covers only the construction, not the checks that createSession ran before it.
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/d;-><init>(Lcom/iab/omid/library/inmobi/adsession/e;Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/List;Ljava/lang/String;)V");
        // Arguments are passed through unchanged. Each createSession overload decides which of
        // webView or jsString and verificationScriptResources is null.
        com.iab.omid.library.inmobi.adsession.d sessionContext = new com.iab.omid.library.inmobi.adsession.d(partner, webView, jsString,
                verificationScriptResources, customReferenceData);
        // Reached only when construction returns normally, and the caller then gets the new
        // object.
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/d;-><init>(Lcom/iab/omid/library/inmobi/adsession/e;Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/List;Ljava/lang/String;)V");
        return sessionContext;
    }

    /**
     * Returns null when the library is disabled. The constructor and initialize both store that
     * null in the partner field.
     */
    public static com.iab.omid.library.inmobi.adsession.e safedkCreatePartner(String name,
            String version) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/e;->a(Ljava/lang/String;Ljava/lang/String;)Lcom/iab/omid/library/inmobi/adsession/e;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/e;->a(Ljava/lang/String;Ljava/lang/String;)Lcom/iab/omid/library/inmobi/adsession/e;");
        // The name is either the constructor's default or the configured partnerName, and it is
        // passed on without trimming or validation.
        com.iab.omid.library.inmobi.adsession.e partner = com.iab.omid.library.inmobi.adsession.e.a(name, version);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/e;->a(Ljava/lang/String;Ljava/lang/String;)Lcom/iab/omid/library/inmobi/adsession/e;");
        return partner;
    }
}
