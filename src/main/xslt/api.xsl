<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns an API_WRAPPER into a DITA reference topic. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/API_WRAPPER">
    <reference id="{APIGUID}">
      <title><xsl:value-of select="APITitle"/></title>
      <refbody>
        <xsl:for-each select="*[not(self::APIGUID or self::APITitle)]">
          <section>
            <title><xsl:value-of select="name()"/></title>
            <xsl:copy-of select="node()"/>
          </section>
        </xsl:for-each>
      </refbody>
    </reference>
  </xsl:template>
</xsl:stylesheet>
